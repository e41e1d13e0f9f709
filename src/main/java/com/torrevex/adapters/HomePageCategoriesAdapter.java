/*
 * Shows categories as cards with title, description, restaurant count and an icon loaded from the
 * server, and opens the list page for a tapped category. Rows come straight from the JSON array by
 * position. The click handler reads "filter_value" from the row at its current position and passes
 * it to ListPageActivity along with "from_category" set to true. It also finishes the hosting
 * screen, so the context must be an Activity.
 */
package com.torrevex.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrevex.R;
import com.torrevex.activities.ListPageActivity;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;
import com.torrevex.api.APIAdapter;

public class HomePageCategoriesAdapter extends RecyclerView.Adapter<HomePageCategoriesAdapter.ViewHolder> {
    Context context;
    private static final String TAG = HomePageCategoriesAdapter.class.getSimpleName();
    private JSONArray categoriesJsonArray;


    //constructor for HomePageCategoriesAdapter
    public HomePageCategoriesAdapter(Context context, JSONArray jsonArray) {
        this.context = context;
        this.categoriesJsonArray = jsonArray;
    }

    @Override
    public HomePageCategoriesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.card_list_category_home_page, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(HomePageCategoriesAdapter.ViewHolder holder, int position) {

        try {
            JSONObject categoryJsonObject = categoriesJsonArray.getJSONObject(position);
            holder.categoryNameTextView.setText(categoryJsonObject.getString("category_title"));
            holder.categoryDescriptionTextView.setText(categoryJsonObject.getString("category_description"));
            // The count is turned into a String first, since setText with a bare int would treat
            // it as a string resource id.
            holder.categoryCountTextView.setText(String.valueOf(categoryJsonObject.getInt("restaurant_count")));
            // The icon URL is the API host, a slash and the relative "category_icon" path.
            Picasso.with(context).load(APIAdapter.HOST + "/" + categoryJsonObject.getString("category_icon")).into(holder.categoryIconImageView);
        } catch (Exception e) {
            // A missing key stops the bind part-way, so later views keep the values of the
            // recycled holder's previous row.
            e.printStackTrace();
            Log.d(TAG, e.toString());
        }

    }

    @Override
    public int getItemCount() {
        return categoriesJsonArray.length();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView categoryNameTextView;
        TextView categoryDescriptionTextView;
        TextView categoryCountTextView;
        ImageView categoryIconImageView;
        RelativeLayout contentRelativeLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            categoryNameTextView = (TextView) itemView.findViewById(R.id.tv_category_title_list_category_home_page);
            categoryDescriptionTextView = (TextView) itemView.findViewById(R.id.tv_category_des_list_category_home_page);
            categoryCountTextView = (TextView) itemView.findViewById(R.id.tv_category_restaurant_count_list_category_home_page);
            categoryIconImageView = (ImageView) itemView.findViewById(R.id.iv_category_icon_list_list_category_home_page);
            contentRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_content_card_list_category);
            // Installed once per holder; the row is resolved at click time through
            // getAdapterPosition, so the filter matches whatever category the holder currently
            // shows.
            contentRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(context, ListPageActivity.class);
                        intent.putExtra("from_category", true);
                        // The list page receives the category's "filter_value" string; if the key
                        // is missing the throw happens before the screen is finished or anything
                        // is started.
                        intent.putExtra("filter_value", categoriesJsonArray.getJSONObject(getAdapterPosition()).getString("filter_value"));
                        ((Activity) context).finish();
                        context.startActivity(intent);

                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                        e.printStackTrace();
                    }
                }
            });

        }
    }
}
