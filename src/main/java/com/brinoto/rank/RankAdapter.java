/*
 * Binds Rank rows to the rank_item layout for MainRankActivity's list. A ViewHolder is stored in
 * each row's tag, so recycled rows skip the view lookups. setData replaces the adapter's own list
 * with the given rows but does not notify observers. MainRankActivity calls setAdapter afterwards
 * to redraw.
 */
package com.brinoto.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class RankAdapter extends BaseAdapter {
    /**
     * The adapter's own list. setData clears it and adds the given rows, so later changes to the
     * caller's list do not reach it, though getData returns this list itself.
     */
    private List<Rank> list = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Context mContext;

    public RankAdapter(Context context) {
        this.layoutInflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    public void setData(List<Rank> list) {
        this.list.clear();
        this.list.addAll(list);
    }

    public List<Rank> getData() {
        return this.list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, the same value onItemClick receives.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.rank_item, parent, false);
            holder.rankImage = (CircleImageView) convertView.findViewById(R.id.rank_image);
            holder.rankName = (TextView) convertView.findViewById(R.id.rank_name);
            holder.rankStep = (TextView) convertView.findViewById(R.id.rank_step);
            holder.rankOrder = (TextView) convertView.findViewById(R.id.rank_order);
            holder.rankPraise = (ImageView) convertView.findViewById(R.id.rank_praise);
            holder.rankOver = (TextView) convertView.findViewById(R.id.rank_over);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Rank rank = list.get(position);
        // Reset the image and text first, since a recycled row still shows the previous Rank's
        // image and letter.
        holder.rankImage.setImageResource(R.drawable.no);
        holder.rankImage.setShowText(null);
        // Sort numbers 1 to 3 get their own images and no text. Above 3, the default image shows
        // the nickname's first character; for example, nickname "Ann" in place 7 shows "A".
        if (rank.getSortNo() == 1) {
            holder.rankImage.setImageResource(R.drawable.no1);
        }
        if (rank.getSortNo() == 2) {
            holder.rankImage.setImageResource(R.drawable.no2);
        }
        if (rank.getSortNo() == 3) {
            holder.rankImage.setImageResource(R.drawable.no3);
        }
        if (rank.getSortNo() > 3) {
            holder.rankImage.setShowText(rank.getNickName().substring(0, 1));
        }
        holder.rankName.setText(rank.getNickName());
        holder.rankStep.setText(rank.getStep() + mContext.getString(R.string.rank_step_unit));
        holder.rankOrder.setText(mContext.getString(R.string.rank_order, rank.getSortNo()));
        // A lessSortNo of 0 shows ">"; any other value is formatted with rank_over. On both paths
        // rankPraise is hidden and rankOver is shown.
        if (rank.getLessSortNo() == 0) {
            holder.rankPraise.setVisibility(View.GONE);
            holder.rankOver.setVisibility(View.VISIBLE);
            holder.rankOver.setText(">");
        } else {
            holder.rankPraise.setVisibility(View.GONE);
            holder.rankOver.setVisibility(View.VISIBLE);
            holder.rankOver.setText(mContext.getString(R.string.rank_over, rank.getLessSortNo()));
        }
        return convertView;
    }

    /**
     * Caches the six child views, found once per inflated row.
     */
    class ViewHolder {
        CircleImageView rankImage;
        TextView rankName;
        TextView rankStep;
        TextView rankOrder;
        ImageView rankPraise;
        TextView rankOver;
    }
}
