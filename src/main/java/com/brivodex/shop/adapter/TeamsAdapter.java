/*
 * Backs a list of teams in which each row shows a name, an avatar, a checkbox and a mask, and lets
 * the user pick teams by tapping rows. The selection lives in select_list, a list of team sn
 * values that the caller passes in through setSelect_list. getView paints each row from that list,
 * and onClick adds or removes the tapped row's sn and repaints that row at once. The isfirst flag,
 * also set by the caller, decides whether rows marked as joined are locked as checked or can be
 * toggled like any other row.
 */
package com.brivodex.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brivodex.shop.R;
import com.brivodex.shop.model.TeamInfo;
import com.brivodex.shopping.uilibrary.imageview.MyImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TeamsAdapter extends BaseAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private Context context;
	/**
	 * A null list is read as empty by getCount, getItem and the first and last helpers, so no rows
	 * are bound.
	 */
	private List<TeamInfo> items;
	private LayoutInflater inflater;
	/**
	 * Starts true; while it is false, getView locks the rows whose isjoin is "1".
	 */
	private boolean isfirst=true;

	/**
	 * Raw list of team sn values for the checked rows. getView reads it and onClick changes it in
	 * place, so the caller sees the picks in the same list it passed in. It has to be set before
	 * any row is tapped, because onClick adds to it and removes from it directly.
	 */
	private List select_list;

	public boolean isfirst() {
		return isfirst;
	}

	public void setIsfirst(boolean isfirst) {
		this.isfirst = isfirst;
	}

	public List getSelect_list() {
		return select_list;
	}

	public void setSelect_list(List select_list) {
		this.select_list = select_list;
	}


	public TeamsAdapter(Context context, List<TeamInfo> items) {
		this.items = items;
		this.context = context;

		this.inflater = LayoutInflater.from(this.context);
	}

	public int getCount() {


		return items == null ? 0 : items.size();
	}

	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public Object getFirstItem() {
		return items != null && items.size() > 0 ? getItem(0) : null;
	}

	public Object getLastItem() {
		return items != null && items.size() > 0 ? getItem(items.size() - 1) : null;
	}

	public View getView(int position, View convertView, ViewGroup parent) {


		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_systeam, parent, false);
			holder = new ViewHolder();



			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_team = (MyImageView) convertView.findViewById(R.id.iv_team);
			holder.item_cb = (CheckBox) convertView.findViewById(R.id.item_cb);
			holder.iv_mask = (MyImageView) convertView.findViewById(R.id.iv_mask);


			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_name.setText(items.get(position).getName());

		String url=items.get(position).getWx_headimgurl();

		// Only a non-blank URL starts a Picasso load; a blank or missing one leaves the image view
		// as it is.
		if (url!=null && !"".equals(url.trim()))
		Picasso.with(context)
				.load(url)
				.placeholder(R.mipmap.ic_launcher)
				.error(R.mipmap.ic_launcher)//设置错误图片
				.into(holder.iv_team);


		// The position goes on the checkbox because recycled row views share their holder. onClick
		// reads it back to find the tapped team, so it must be refreshed on every bind.
		holder.item_cb.setTag(position);


		// A row shows checked and masked while the selection holds its team, whether the grid
		// binds it for the first time or again, and in a recycled view.
		boolean selected = select_list != null && select_list.contains(items.get(position).getSn());
		// While isfirst is true, every row can be toggled regardless of isjoin.
		if(isfirst){
			holder.item_cb.setChecked(selected);
			holder.iv_mask.setVisibility(selected ? View.VISIBLE : View.GONE);

			// Taps on the whole row drive selection. The adapter is the listener and finds the row
			// through the ViewHolder in the row's tag.
			convertView.setOnClickListener(this);
		}else {

			// Rows whose isjoin is "1" are shown checked and masked, and get no click listener.
			if ("1".equals(items.get(position).getIsjoin())) {
				holder.item_cb.setChecked(true);
				holder.iv_mask.setVisibility(View.VISIBLE);
				convertView.setOnClickListener(null);

			} else {
				convertView.setOnClickListener(this);
				holder.item_cb.setChecked(selected);
				holder.iv_mask.setVisibility(selected ? View.VISIBLE : View.GONE);
			}
		}


		return convertView;
	}
	public class ViewHolder  {
		private TextView tv_name;
		private MyImageView iv_team;
		private MyImageView iv_mask;
		private CheckBox item_cb;
	}


	/**
	 * Flips the tapped row. It reads the position from the checkbox tag and uses the current
	 * checked state to decide whether to drop or add the team's sn, then sets the checkbox and
	 * mask directly so the row changes without a rebind. For example, a row showing checked loses
	 * its sn from select_list, becomes unchecked and hides its mask.
	 */
	public void onClick(View v) {

		// v is the row view, whose tag getView set to its ViewHolder.
		ViewHolder holder = (ViewHolder) v.getTag();
		int postion = (int) holder.item_cb.getTag();
		boolean ischecked = holder.item_cb.isChecked();



		if (ischecked){

			select_list.remove(items.get(postion).getSn());


			holder.item_cb.setChecked(false);
			holder.iv_mask.setVisibility(View.GONE);

		}else{


			select_list.add(items.get(postion).getSn());

			holder.item_cb.setChecked(true);
			holder.iv_mask.setVisibility(View.VISIBLE);

		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


	}
}
