/*
 * Fills a list dialog with rows made of a label and an optional value. The display-ratio row shows
 * the current ratio, any row containing the user-id label shows the user's id, and other rows show
 * only their label. The item count and ids come straight from the items array, and setRatio swaps
 * the ratio and refreshes the list.
 */
package com.galvibex.mobile.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnolia.comend.entity.MyUser;
import com.midafen.game.mi.R;

/**
 * 列表Dialog适配器
 */
public final class ListDialogAdapter extends BaseAdapter {

  /**
   * 上下文
   */
  private Context context;
  /**
   * 对应条目文字
   */
  private String[] items;
  /**
   * 当前黑边比
   */
  private String ratio;
  /**
   * 当前用户信息
   */
  private MyUser user;

  /**
   * 列表Dialog适配器构造函数
   * @param context 上下文
   * @param items 对应条目文字
   * @param ratio 当前黑边比
   */
  public ListDialogAdapter(Context context, String[] items, String ratio) {
    this.context = context;
    this.items = items;
    this.ratio = ratio;

    // The user is looked up once here, and getView tries again if it is still null when a user-id
    // row is drawn.
    user = MyUser.getInstances(this.context);
  }

  @Override
  public final int getCount() {
    return items.length;
  }

  /**
   * 获取条目文字
   * @param position 条目序号
   * @return 条目文字
   */
  @Override
  public final Object getItem(int position) {
    return items[position];
  }

  /**
   * 获取条目序号
   * @param position 条目序号
   * @return 条目序号
   */
  @Override
  public final long getItemId(int position) {
    return position;
  }

  /**
   * 获取条目View
   * @param position 条目序号
   * @param convertView 复用的条目View
   * @param parent 父容器
   * @return 条目View
   */
  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    // Each call inflates a fresh row instead of reusing convertView, so no value text carries over
    // from another position.
    View view = View.inflate(context, R.layout.layout_listdialog_item, null);
    TextView item1 = (TextView) view.findViewById(R.id.item1_tv);
    TextView item2 = (TextView) view.findViewById(R.id.item2_tv);

    String item = items[position];
    // The ratio row must match its label exactly, whereas the user-id row matches any item that
    // contains that label's text.
    if (item.equals(context.getString(R.string.display_ratio))) {
      item1.setText(item);
      item2.setText(ratio);
    } else if (item.contains(context.getString(R.string.user_id))) {

      if (user == null) user = MyUser.getInstances(context);

      item1.setText(item);
      item2.setText(user.getUserid());

    } else {
      // item2 keeps whatever text the layout gives it.
      item1.setText(item);
    }

    return view;
  }

  /**
   * 设置当前黑边比
   */
  public final void setRatio(String ratio) {
    this.ratio = ratio;
    // Refreshing makes the list rebind its rows, so the ratio row picks up the new value.
    this.notifyDataSetChanged();
  }

}
