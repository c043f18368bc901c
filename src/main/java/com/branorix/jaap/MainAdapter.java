/*
 * Binds each MainModel from the Firebase query to a main_item row showing its title, its count and
 * an image that Glide loads. FirebaseRecyclerAdapter supplies both the models and their database
 * references. Tapping a row opens ManActivity with the row's database key and the model's man and
 * manButtons values as extras, and ManActivity reads them back under the same names.
 */
package com.branorix.jaap;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;

import de.hdodenhof.circleimageview.CircleImageView;

public class MainAdapter extends FirebaseRecyclerAdapter<MainModel,MainAdapter.MyViewHolder> {

    /**
     * Holds the activity passed to the constructor, used as the context for building and starting
     * the detail Intent.
     */
    Context mainActivity;

    public MainAdapter(MainActivity mainActivity, @NonNull FirebaseRecyclerOptions<MainModel> options) {
        super(options);
        this.mainActivity = mainActivity;
    }

    @Override
    protected void onBindViewHolder(@NonNull MyViewHolder holder, int position, @NonNull MainModel model) {

        holder.man.setText(model.getManTitle());
        // getCnt's result is narrowed to int before it is turned into display text.
        holder.cnt.setText(Integer.toString(model.getCnt().intValue()));

        Glide.with(holder.img.getContext())
                .load(model.getImage())
                .into(holder.img);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key is looked up from the holder's position at click time, not at bind time,
                // so it still matches the right row if rows have moved since binding.
                String mKey = getRef(holder.getBindingAdapterPosition()).getKey();

                Intent intent = new Intent(mainActivity, ManActivity.class);
                intent.putExtra("mkey", mKey);
                intent.putExtra("man",model.getMan());
                intent.putExtra("manButtons",model.getManButtons());

                mainActivity.startActivity(intent);
            }
        });

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_item,parent,false);
        return new MyViewHolder(view);
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        CircleImageView img;
        TextView man,cnt;
        ImageView add;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            man = itemView.findViewById(R.id.tv_man);
            cnt = itemView.findViewById(R.id.tv_cnt);
        }
    }
}
