/*
 * Shows a restaurant's full menu as a row of category buttons above a panel that holds one
 * category's items. onCreate decodes four JSON string extras with Gson into lists indexed by
 * category position, then adds one styled button per category name. A click resets every button to
 * the plain style, highlights the clicked one and calls loadFragment. loadFragment finds the
 * category's index by its name and swaps in a FullMenuCategoryItemFragment built from that index's
 * sub-categories and items. onDestroy passes false for this restaurant id to
 * CVM.setVegOnlySelected.
 */
package com.torrevex.activities.restaurant_actions;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrevex.R;
import com.torrevex.extras.CVM;
import com.torrevex.fragments.FullMenuCategoryItemFragment;
import com.torrevex.model.restaurant_details.RestaurantItem;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class FullMenuActivity extends AppCompatActivity {
    private static final String TAG = FullMenuActivity.class.getSimpleName();

    Toolbar toolbar;
    LinearLayout categoriesLinearLayout, menuViewLinearLayout;

    List<String> categoriesNameList;
    List<List<String>> subCategoriesNameList;
    /**
     * Indexed by category, then sub-category, then item; the outer index must line up with
     * categoriesNameList and subCategoriesNameList.
     */
    List<List<List<RestaurantItem>>> itemsList;
    List<String> individualSubCategoryList;

    /**
     * i is a field rather than a local, so the loop counter outlives onCreate; the click listener
     * does not read it and uses its own final button reference instead.
     */
    int i,numberOfCategoriesAnInt;



    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_menu);
        categoriesLinearLayout = (LinearLayout)findViewById(R.id.ll_category_title_full_menu_activity);
        menuViewLinearLayout = (LinearLayout)findViewById(R.id.ll_menu_view_full_menu_activity);
        toolbar = (Toolbar)findViewById(R.id.toolbar_activity_full_menu);
        setUpToolbar(toolbar);

        //Assign Lists on comming intent from previous activity.

        Gson gson = new Gson();
        // TypeToken keeps the generic element types at runtime. With a plain List.class Gson would
        // have no element type, and nested items would come back as generic maps instead of
        // RestaurantItem.
        categoriesNameList = gson.fromJson(getIntent().getStringExtra("menu_categories_list_extra"),
                new TypeToken<List<String>>(){}.getType());
        subCategoriesNameList = gson.fromJson(getIntent().getStringExtra("menu_sub_categories_list_extra"),
                new TypeToken<List<List<String>>>(){}.getType());
        itemsList = gson.fromJson(getIntent().getStringExtra("menu_items_list_extra"),
                new TypeToken<List<List<List<RestaurantItem>>>>(){}.getType());
        individualSubCategoryList = gson.fromJson(getIntent().getStringExtra("menu_individual_categories_extra"),
                new TypeToken<List<String>>(){}.getType());


        //Set number of Categories.
        numberOfCategoriesAnInt = categoriesNameList.size();

        for (i=0;i<numberOfCategoriesAnInt;i++){
            
            Log.d(TAG, "Category : " + categoriesNameList.get(i));

            // Declared final so the anonymous listener below can capture this particular button.
            final Button button = new Button(this);
            button.setText(categoriesNameList.get(i));
            button.setTypeface(CVM.getFontAwsomeTypeFace(this));
            // Width wraps the label, and the height of 70 is in raw pixels because LayoutParams
            // takes pixel values.
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,70);
            button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            button.setTextColor(getResources().getColor(R.color.colorWhite));
            button.setLayoutParams(layoutParams);
            // The one-argument setTextSize uses scaled pixels (sp), so 13 follows the user's
            // font-size setting.
            button.setTextSize(13);
            button.setPadding(5,0,5,0);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resetting all buttons first leaves only the clicked one highlighted once the
                    // next two lines restyle it.
                    setBackgroundColorForButtons();
                    button.setBackground(getResources().getDrawable(R.drawable.style_menu_button_full_menu_activity));
                    button.setTextColor(getResources().getColor(R.color.colorPrimary));

                    // The label text is the key that loadFragment uses to find the category index.
                    loadFragment(button.getText().toString());
                }
            });

            categoriesLinearLayout.addView(button);
        }

        //Just click the first button so that i dont have to repeat the code.
        categoriesLinearLayout.getChildAt(0).performClick();

    }

    private void setUpToolbar(Toolbar toolbar){
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorAppYellow));
        toolbar.setTitle(getIntent().getStringExtra("full_menu_activity_res_name_extra"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    private void setBackgroundColorForButtons(){
        int childCount = categoriesLinearLayout.getChildCount();

        // Each child is cast to Button below, which holds because onCreate adds only buttons to
        // this layout.
        for(int j=0; j<childCount; j++){
            categoriesLinearLayout.getChildAt(j).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            ((Button)categoriesLinearLayout.getChildAt(j)).setTextColor(getResources().getColor(R.color.colorWhite));
        }

    }
    /**
     * Example: with categories [Starters, Mains], clicking Mains gives pos 1, so
     * subCategoriesNameList.get(1) and itemsList.get(1) go to the fragment. Duplicate names
     * resolve to the first match, because indexOf returns the lowest index.
     */
    private void loadFragment(String s){

        //Get INdex of the Clicked Button's Caetgory Name to feed the Lists.
        int pos = categoriesNameList.indexOf(s);
        // 0 is used when the extra is missing; onDestroy reads the same extra.
        int resId = getIntent().getIntExtra("res_rest_res_listed_id",0);

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction =  fragmentManager.beginTransaction();
            // replace removes any fragment already in the container, so only the selected
            // category's items are shown at a time.
            fragmentTransaction.replace(R.id.ll_menu_view_full_menu_activity, FullMenuCategoryItemFragment.newInstance(subCategoriesNameList.get(pos),
                    itemsList.get(pos), resId));
            fragmentTransaction.commit();


        }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // Finishing returns to the screen that started this one, rather than navigating to a
            // parent.
            case android.R.id.home: finish();
                return true;
            default: return super.onOptionsItemSelected(item);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // onDestroy also runs when the activity is recreated, for example on rotation, so this
            // reset happens then too. Any exception is only logged, so destruction continues.
            CVM.setVegOnlySelected(this, getIntent().getIntExtra("res_rest_res_listed_id", 0), false);
        }catch(Exception e){
            Log.d(TAG,"setting veg only false Err "+e.toString());
            e.printStackTrace();
        }

    }
}
