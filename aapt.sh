#!/bin/bash
# generate-sources step (run by exec-maven-plugin): unpack the AARs that dependency:copy-dependencies
# put in target/aar-files/{main,test}, put their classes.jar into target/classes (test-only AARs into
# target/test-classes), and link the app's and
# the AARs' res/ (with the app's assets) with Debian's aapt into target/aapt/resources.ap_,
# writing R.java for the app and every AAR package.
set -euo pipefail
BASE=$1; OUT=$2
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk   # API 29
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] \
  || { echo "need: apt-get install -y aapt android-framework-res" >&2; exit 1; }
GEN=$OUT/generated-sources/aapt
rm -rf "$OUT/aar" "$GEN"; mkdir -p "$OUT/aar" "$GEN" "$OUT/aapt" "$OUT/classes" "$OUT/test-classes"
res=(-S "$BASE/src/main/res"); pkgs=()
for kind in main test; do
  [ "$kind" = main ] && dest=$OUT/classes || dest=$OUT/test-classes
  for f in "$OUT/aar-files/$kind"/*.aar; do
    [ -e "$f" ] || continue
    d=$OUT/aar/$(basename "$f" .aar); unzip -qo "$f" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$dest"; done
    [ "$kind" = main ] || continue
    [ -d "$d/res" ] && find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"[^/]*/>#<item type="id" name="\1"/>#g' {} +
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
    [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  done
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" "${res[@]}" -A "$BASE/src/main/assets" \
  -I "$FRAMEWORK" -J "$GEN" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$OUT/aapt/resources.ap_"
