/*
 * Binds a list of GameEntity objects into RecyclerView rows, each inflated from item_game and
 * showing the game's name and a picture that Glide loads from its pic_file. setGames swaps in the
 * whole list and redraws every row. Until setGames is called the list is null and the adapter
 * reports no rows. Click and focus events go to whichever listener is set when the event happens,
 * as an adapter position that the caller maps back to its own list.
 */
package com.midafen.game.mi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obnolia.comend.entity.GameEntity;
import com.midafen.game.mi.R;
import com.midafen.game.mi.view.ItemGameImageView;

import java.util.List;

/**
 * 游戏列表适配器：每个条目显示游戏图片和名称
 */
public class GameAdapter extends RecyclerView.Adapter<GameAdapter.GameHolder> {
    private Context context;
    private List<GameEntity> games;
    private GameClickListener clickListener;
    private GameFocusListener focusListener;

    public GameAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置游戏列表并刷新
     * @param games 游戏列表
     */
    public void setGames(List<GameEntity> games) {
        // The list is kept by reference, so changes made to it later show only after another
        // notify.
        this.games = games;
        notifyDataSetChanged();
    }

    public void setClickListener(GameClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setFocusListener(GameFocusListener focusListener) {
        this.focusListener = focusListener;
    }

    @Override
    public GameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_game, parent, false);
        return new GameHolder(view);
    }

    @Override
    public void onBindViewHolder(final GameHolder holder, int position) {
        // Bind is only reached for positions below getItemCount, which is 0 while games is null,
        // so the list is non-null here.
        GameEntity game = games.get(position);
        holder.nameView.setText(game.getGame_name());
        Glide.with(context).load(game.getPic_file()).into(holder.picView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The position is read at click time instead of using the bound position, so
                    // it stays right after rows move; it is -1 (NO_POSITION) while the row is
                    // being removed.
                    clickListener.onItemClicked(holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus is reported; losing focus is ignored.
                if (hasFocus && focusListener != null) {
                    focusListener.onItemFocused(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the RecyclerView can be shown before any data
        // arrives.
        return games == null ? 0 : games.size();
    }

    static class GameHolder extends RecyclerView.ViewHolder {
        ItemGameImageView picView;
        TextView nameView;

        GameHolder(View itemView) {
            super(itemView);
            picView = (ItemGameImageView) itemView.findViewById(R.id.item_game_pic);
            nameView = (TextView) itemView.findViewById(R.id.item_game_name);
        }
    }

    /**
     * 条目点击回调
     */
    public interface GameClickListener {
        void onItemClicked(int position);
    }

    /**
     * 条目获得焦点回调
     */
    public interface GameFocusListener {
        void onItemFocused(int position);
    }
}
