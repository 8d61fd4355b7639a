/*
 * Shows server (region) rows from an untyped list whose elements are cast to ServerEntity at bind
 * time. The row at selectedIndex is painted in the selected color and every other row in the
 * normal color. selectedIndex starts at -1, which matches no row, so nothing is highlighted until
 * setSelectedIndex is called. Both setters redraw every row. A click reports the row's current
 * adapter position and does not move the highlight itself.
 */
package com.midafen.game.mi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnolia.comend.entity.ServerEntity;
import com.midafen.game.mi.R;

import java.util.List;

/**
 * 服务器（大区）列表适配器：每行显示大区名称，选中行高亮
 */
public class ServerAdapter extends RecyclerView.Adapter<ServerAdapter.ServerHolder> {
    private Context context;
    /**大区列表，元素为ServerEntity*/
    private List<?> servers;
    private int selectedIndex = -1;
    private ServerClickListener clickListener;

    public ServerAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置大区列表并刷新
     * @param servers ServerEntity列表
     */
    public void setServers(List<?> servers) {
        this.servers = servers;
        notifyDataSetChanged();
    }

    /**
     * 高亮指定行
     * @param selectedIndex 行序号
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // All rows are redrawn because the previously highlighted row also has to get its normal
        // color back.
        notifyDataSetChanged();
    }

    public void setClickListener(ServerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public ServerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_server, parent, false);
        return new ServerHolder(view);
    }

    @Override
    public void onBindViewHolder(final ServerHolder holder, int position) {
        // An element that is not a ServerEntity throws ClassCastException here, when the row is
        // bound, not in setServers.
        ServerEntity server = (ServerEntity) servers.get(position);
        holder.nameView.setText(server.getName());
        // Both colors are set explicitly because recycled rows keep their old background. Example:
        // with selectedIndex 2, row 2 gets server_item_selected and rows 0, 1 and 3 get
        // server_item_normal.
        holder.itemView.setBackgroundColor(context.getResources().getColor(
                position == selectedIndex ? R.color.server_item_selected : R.color.server_item_normal));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // Clicking does not move the highlight; the caller has to call
                    // setSelectedIndex for that.
                    clickListener.onServerClicked(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return servers == null ? 0 : servers.size();
    }

    static class ServerHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        ServerHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.item_server_name);
        }
    }

    /**
     * 行点击回调
     */
    public interface ServerClickListener {
        void onServerClicked(int position);
    }
}
