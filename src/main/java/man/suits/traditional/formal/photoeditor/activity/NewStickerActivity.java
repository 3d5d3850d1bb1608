/*
 * Builds a list of sticker categories and shows one pager page per category, with a tab strip
 * bound to the pager. Categories come from two sources in a fixed order. First comes each
 * subfolder of the sticker folder on external storage that holds at least one file somewhere
 * beneath it. Then come the built-in drawable lists that loadCategories appends, one for each
 * entry of CategoryNames.names. The pager, its adapter and the tabs are set up only after that
 * list is complete, because the page count, the offscreen limit and the tab icon positions are all
 * read from it. Leaving the screen clears the static isActive flag.
 */
package man.suits.traditional.formal.photoeditor.activity;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import man.suits.traditional.formal.photoeditor.R;

import unnamed.BaseActivity;
import unnamed.CategoryNames;
import unnamed.FragmentPagerBase;
import unnamed.StickerCategory;

public class NewStickerActivity extends BaseActivity {
   
  /**
   * Static, so it is shared by every instance and outlives this screen. This class only ever
   * writes false to it, in onBackPressed.
   */
  public static boolean isActive = true;
   
  /**
   * Created in onCreate once categories is filled. Its page count is read live from that list.
   */
  public StickerPagerAdapter stickerPagerAdapter;
  public ViewPager viewPager;
  public TabLayout tabLayout;
  public ImageView backButton;
  /**
   * Tappable views that move the pager to pages 0 to 3 by position. Positions count from the start
   * of categories, so when folder categories exist these pages are folder pages and the built-in
   * ones come later.
   */
  public LinearLayout firstTabContainer;
  public LinearLayout secondTabContainer;
  public LinearLayout thirdTabContainer;
  public LinearLayout fourthTabContainer;
  //list of tab icon
  public int[] tabIcons = {
          R.drawable.cap_1,
          R.drawable.trend_1,      
          R.drawable.glasses_1,
          R.drawable.mustache_40
  };
  /**
   * Only used as the loop counter while copying a folder's file paths in onCreate.
   */
  public int fileIndex;

  /**
   * Ordered source of pages, with folder categories first and built-in ones after them. It is
   * filled once in onCreate, before the pager is attached.
   */
  public ArrayList<StickerCategory> categories = new ArrayList<StickerCategory>();

  /**
   * Order matters here: the category list is filled before the pager, adapter and tabs are
   * created, and the tabs must exist before their icons are set at the end.
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sticker);

    //***changes for status bar color
    Window window = getWindow();


    // clear FLAG_TRANSLUCENT_STATUS flag:
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

// finally change the color
    window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));

    //for the status bar icons
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

    backButton = findViewById(R.id.nav_btn_back);

    //***tab
    firstTabContainer = findViewById(R.id.pos0);
    secondTabContainer = findViewById(R.id.pos1);
    thirdTabContainer = findViewById(R.id.pos2);
    fourthTabContainer = findViewById(R.id.pos3);

    // The listeners read viewPager when clicked, not now. It is assigned further down in onCreate,
    // and clicks are only delivered after onCreate returns.
    firstTabContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        viewPager.setCurrentItem(0);
      }
    });

    secondTabContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v)
      {
        viewPager.setCurrentItem(1);
      }
    });

    thirdTabContainer.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        viewPager.setCurrentItem(2);
      }
    });
    fourthTabContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v)
      {
        viewPager.setCurrentItem(3);
      }
    });
    // Each direct subfolder becomes one category, and loose files at this level are ignored.
    // Whether the folder is missing, unreadable, empty or full, every branch calls loadCategories
    // exactly once. So the built-in categories are always added, and always after the folder ones.
    File stickerDir = new File(Environment.getExternalStorageDirectory()+"/.STICKER/PIPSTICKER/");
    if(stickerDir.exists())
    {
        File[] files = stickerDir.listFiles();
        // listFiles gives null when the folder cannot be read.
        if(files != null && files.length>0)
        {
           for (File file : files) {
               if (file.isDirectory())
               {
                   ArrayList<String> filePaths = new ArrayList<>();
                   StickerCategory category=new StickerCategory();
                   File subDir = new File(file.getPath() + "/");
                   // Collects every file at any depth under the subfolder. A subfolder holding
                   // only empty subfolders yields an empty list and is skipped.
                   List<File> folderFiles = listFilesRecursive(subDir);
                   if (folderFiles.size() > 0)
                   {
                       for (fileIndex = 0; fileIndex < folderFiles.size(); fileIndex++) {
                           filePaths.add(folderFiles.get(fileIndex).getPath());
                       }
                       // The category is filled and added only when at least one file was found,
                       // so no folder category has an empty filePaths list. Example: a folder
                       // named hats holding a.png and sub/b.png gives the name hats, the folder's
                       // path, and both file paths in listing order.
                       category.name=file.getName();
                       category.path=file.getPath();
                       category.filePaths=filePaths;
                       categories.add(category);
                   }
               }
           }
            loadCategories();
        }
        else
        {
            loadCategories();
        }
    }
    else
    {
        loadCategories();
    }

    // The list is complete from here on. An offscreen limit equal to the category count keeps
    // every page's fragment alive instead of recreating fragments while swiping.
    this.viewPager = findViewById(R.id.viewpager);
    this.viewPager.setOffscreenPageLimit(categories.size());
    this.stickerPagerAdapter = new StickerPagerAdapter(getSupportFragmentManager());
        if (this.viewPager != null)
    {
        viewPager.setAdapter(stickerPagerAdapter);
    }
      tabLayout = findViewById(R.id.tabs);
      // setupWithViewPager creates one tab per adapter page. That is why the adapter is set first
      // and why the getTabAt calls below come after this line.
      tabLayout.setupWithViewPager(viewPager);
    // Routes the on-screen back button through onBackPressed, so it clears isActive and sets the
    // result exactly like the system back key.
    backButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        NewStickerActivity.this.onBackPressed();
      }
    });
    // Icons go to the four built-in tabs, which follow the folder ones. Each icon is also the first
    // drawable of the matching built-in list.
    int builtIn = categories.size() - tabIcons.length;
    tabLayout.getTabAt(builtIn).setIcon(tabIcons[0]);
    tabLayout.getTabAt(builtIn + 1).setIcon(tabIcons[1]);
    tabLayout.getTabAt(builtIn + 2).setIcon(tabIcons[2]);
    tabLayout.getTabAt(builtIn + 3).setIcon(tabIcons[3]);
  }
  /**
   * Depth-first walk that returns only files, never directories. A subfolder's files are placed
   * where that subfolder appears in the listing. The order follows File.listFiles, which
   * guarantees none. When listFiles returns null, because the path is not a readable directory,
   * the result is an empty list rather than an error.
   */
  public final List<File> listFilesRecursive(File directory) {
      List<File> files = new ArrayList<File>();
      File[] entries = directory.listFiles();
      if (entries == null) {
          return files;
      }
      for (File f : entries){
          if (f.isDirectory()) {
              files.addAll(listFilesRecursive(f));
          } else {
              files.add(f);
          }
      }
      return files;
  }

  /**
   * Both the system back key and the on-screen back button end here.
   */
  @Override
  public void onBackPressed()
  {
    isActive = false;
    // The caller sees RESULT_OK, a normal finish, even on back.
    setResult(RESULT_OK);
    finish();
  }

  /**
   * Appends one built-in category per entry of CategoryNames.names, in that order, named after the
   * entry. The drawable list is chosen by the entry's index: 0 gets 26 cap drawables, 1 gets 34
   * trend drawables, 2 gets 24 glasses drawables and 3 gets 41 mustache drawables. Any later index
   * matches no case and gets an empty list. This must run after the folder scan so these
   * categories follow the folder ones.
   */
  public void loadCategories()
  {
      AssetManager assetManager = getAssets();
      String[] files = null;

      for (int i = 0; i < CategoryNames.names.length; i++)
      {
          String folderAssets = CategoryNames.names[i];
          try {
              // A failure to list the asset folder is ignored, and the category is still built
              // from the drawable list below.
              files = assetManager.list(folderAssets);
          } catch (IOException e) {
          }
          ArrayList<Integer> resourceIds = new ArrayList<>();
          StickerCategory category = new StickerCategory();
          category.name = CategoryNames.names[i];
          // Built-in categories carry the path "0" and resourceIds in place of the real folder
          // path and filePaths that folder categories carry.
          category.path = "0";
          switch (i) {
              case 0:
                  resourceIds.add(R.drawable.cap_1);
                  resourceIds.add(R.drawable.cap_2);
                  resourceIds.add(R.drawable.cap_3);
                  resourceIds.add(R.drawable.cap_4);
                  resourceIds.add(R.drawable.cap_5);
                  resourceIds.add(R.drawable.cap_6);
                  resourceIds.add(R.drawable.cap_7);
                  resourceIds.add(R.drawable.cap_8);
                  resourceIds.add(R.drawable.cap_9);
                  resourceIds.add(R.drawable.cap_10);
                  resourceIds.add(R.drawable.cap_11);
                  resourceIds.add(R.drawable.cap_12);
                  resourceIds.add(R.drawable.cap_13);
                  resourceIds.add(R.drawable.cap_14);
                  resourceIds.add(R.drawable.cap_15);
                  resourceIds.add(R.drawable.cap_16);
                  resourceIds.add(R.drawable.cap_17);
                  resourceIds.add(R.drawable.cap_18);
                  resourceIds.add(R.drawable.cap_19);
                  resourceIds.add(R.drawable.cap_20);
                  resourceIds.add(R.drawable.cap_21);
                  resourceIds.add(R.drawable.cap_22);
                  resourceIds.add(R.drawable.cap_23);
                  resourceIds.add(R.drawable.cap_24);
                  resourceIds.add(R.drawable.cap_25);
                  resourceIds.add(R.drawable.cap_26);
                  break;
              case 1:
                  resourceIds.add(R.drawable.trend_1);
                  resourceIds.add(R.drawable.trend_2);
                  resourceIds.add(R.drawable.trend_3);
                  resourceIds.add(R.drawable.trend_4);
                  resourceIds.add(R.drawable.trend_5);
                  resourceIds.add(R.drawable.trend_6);
                  resourceIds.add(R.drawable.trend_7);
                  resourceIds.add(R.drawable.trend_8);
                  resourceIds.add(R.drawable.trend_9);
                  resourceIds.add(R.drawable.trend_10);
                  resourceIds.add(R.drawable.trend_11);
                  resourceIds.add(R.drawable.trend_12);
                  resourceIds.add(R.drawable.trend_13);
                  resourceIds.add(R.drawable.trend_14);
                  resourceIds.add(R.drawable.trend_15);
                  resourceIds.add(R.drawable.trend_16);
                  resourceIds.add(R.drawable.trend_17);
                  resourceIds.add(R.drawable.trend_18);
                  resourceIds.add(R.drawable.trend_19);
                  resourceIds.add(R.drawable.trend_20);
                  resourceIds.add(R.drawable.trend_21);
                  resourceIds.add(R.drawable.trend_22);
                  resourceIds.add(R.drawable.trend_23);
                  resourceIds.add(R.drawable.trend_24);
                  resourceIds.add(R.drawable.trend_25);
                  resourceIds.add(R.drawable.trend_26);
                  resourceIds.add(R.drawable.trend_27);
                  resourceIds.add(R.drawable.trend_28);
                  resourceIds.add(R.drawable.trend_29);
                  resourceIds.add(R.drawable.trend_30);
                  resourceIds.add(R.drawable.trend_31);
                  resourceIds.add(R.drawable.trend_32);
                  resourceIds.add(R.drawable.trend_33);
                  resourceIds.add(R.drawable.trend_34);
                  break;
              case 2:
                  resourceIds.add(R.drawable.glasses_1);
                  resourceIds.add(R.drawable.glasses_2);
                  resourceIds.add(R.drawable.glasses_3);
                  resourceIds.add(R.drawable.glasses_4);
                  resourceIds.add(R.drawable.glasses_5);
                  resourceIds.add(R.drawable.glasses_6);
                  resourceIds.add(R.drawable.glasses_7);
                  resourceIds.add(R.drawable.glasses_8);
                  resourceIds.add(R.drawable.glasses_9);
                  resourceIds.add(R.drawable.glasses_10);
                  resourceIds.add(R.drawable.glasses_11);
                  resourceIds.add(R.drawable.glasses_12);
                  resourceIds.add(R.drawable.glasses_13);
                  resourceIds.add(R.drawable.glasses_14);
                  resourceIds.add(R.drawable.glasses_15);
                  resourceIds.add(R.drawable.glasses_16);
                  resourceIds.add(R.drawable.glasses_17);
                  resourceIds.add(R.drawable.glasses_18);
                  resourceIds.add(R.drawable.glasses_19);
                  resourceIds.add(R.drawable.glasses_20);
                  resourceIds.add(R.drawable.glasses_21);
                  resourceIds.add(R.drawable.glasses_22);
                  resourceIds.add(R.drawable.glasses_23);
                  resourceIds.add(R.drawable.glasses_24);
                  break;
              case 3:
                  resourceIds.add(R.drawable.mustache_1);
                  resourceIds.add(R.drawable.mustache_2);
                  resourceIds.add(R.drawable.mustache_3);
                  resourceIds.add(R.drawable.mustache_4);
                  resourceIds.add(R.drawable.mustache_5);
                  resourceIds.add(R.drawable.mustache_6);
                  resourceIds.add(R.drawable.mustache_7);
                  resourceIds.add(R.drawable.mustache_8);
                  resourceIds.add(R.drawable.mustache_17);
                  resourceIds.add(R.drawable.mustache_18);
                  resourceIds.add(R.drawable.mustache_19);
                  resourceIds.add(R.drawable.mustache_21);
                  resourceIds.add(R.drawable.mustache_22);
                  resourceIds.add(R.drawable.mustache_23);
                  resourceIds.add(R.drawable.mustache_25);
                  resourceIds.add(R.drawable.mustache_27);
                  resourceIds.add(R.drawable.mustache_28);
                  resourceIds.add(R.drawable.mustache_29);
                  resourceIds.add(R.drawable.mustache_30);
                  resourceIds.add(R.drawable.mustache_32);
                  resourceIds.add(R.drawable.mustache_33);
                  resourceIds.add(R.drawable.mustache_34);
                  resourceIds.add(R.drawable.mustache_36);
                  resourceIds.add(R.drawable.mustache_37);
                  resourceIds.add(R.drawable.mustache_38);
                  resourceIds.add(R.drawable.mustache_39);
                  resourceIds.add(R.drawable.mustache_40);
                  resourceIds.add(R.drawable.mustache_41);
                  resourceIds.add(R.drawable.mustache_42);
                  resourceIds.add(R.drawable.mustache_43);
                  resourceIds.add(R.drawable.mustache_44);
                  resourceIds.add(R.drawable.mustache_45);
                  resourceIds.add(R.drawable.mustache_46);
                  resourceIds.add(R.drawable.mustache_47);
                  resourceIds.add(R.drawable.mustache_48);
                  resourceIds.add(R.drawable.mustache_49);
                  resourceIds.add(R.drawable.mustache_50);
                  resourceIds.add(R.drawable.mustache_51);
                  resourceIds.add(R.drawable.mustache_52);
                  resourceIds.add(R.drawable.mustache_53);
                  resourceIds.add(R.drawable.mustache_54);
                  break;
          }
          category.resourceIds = resourceIds;
          categories.add(category);
      }

  }
    /**
     * One page per category. The count is read from categories on each call, so it always matches
     * the list built in onCreate.
     */
    public class StickerPagerAdapter extends FragmentPagerBase {
    public StickerPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }


    @Override
    public int getCount()
    {
        return categories.size();
   }
  }
  }
