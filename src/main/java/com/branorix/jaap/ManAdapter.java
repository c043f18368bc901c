/*
 * Lists the timestamps from the list it shares with ManActivity, one row per entry, each showing a
 * 1-based serial number, the fixed man text and the time as day, month, hour and minute. The list
 * is never copied: ManActivity refills it and then calls notifyDataSetChanged.
 */
package com.branorix.jaap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ManAdapter extends RecyclerView.Adapter<ManAdapter.ManViewHolder> {

    Context manActivity;
    /**
     * The same list instance ManActivity fills from the database, so its size is always the row
     * count.
     */
    ArrayList<Long> manArrayList;
    String man;
    Integer manDay;

    public ManAdapter(ManActivity manActivity, ArrayList<Long> manArrayList, String man) {
        this.manActivity = manActivity;
        this.manArrayList = manArrayList;
        this.man = man;
        this.manDay = 0;
    }


    @NonNull
    @Override
    public ManViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(manActivity);
        View view = inflater.inflate(R.layout.man_item,parent,false);
        return new ManViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ManViewHolder holder, int position) {

        // Serial numbers follow list order, so position 0 shows "1".
        String strDay = String.valueOf(position + 1);
        holder.tv_sno.setText(strDay);
        holder.tv_manItem.setText(man);

        Long timeStamp = manArrayList.get(position);
        // SimpleDateFormat.format accepts the Long as milliseconds and formats it in the device's
        // default time zone and locale, as a two-digit day, an abbreviated month name, then hour
        // and minute in 24-hour form.
        String textDate = new SimpleDateFormat("dd MMM, HH:mm").format(timeStamp);
        holder.tv_time.setText(textDate);
    }

    @Override
    public int getItemCount() {
        return manArrayList.size();
    }


    class ManViewHolder extends RecyclerView.ViewHolder {

        TextView tv_manItem,tv_sno,tv_time;

        public ManViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_manItem = itemView.findViewById(R.id.tv_manItem);
            tv_sno = itemView.findViewById(R.id.tv_sno);
            tv_time = itemView.findViewById(R.id.tv_time);

        }
    }
}
