/*
 * Feeds an AnimatedExpandableListView with groups of junk files. Each GroupItem is a header with a
 * title, a total size and a check box, and its JunkFileItem children are rows with a name, size,
 * icon and check box. Row views are recycled through holder objects stored as the convertView tag.
 * The adapter never changes the model itself: header taps, header check box clicks and child check
 * box clicks all go to the JunkActionListener as positions plus the box's new checked state. The
 * listener is expected to update the GroupItem and JunkFileItem flags and refresh the list so the
 * next bind shows them.
 */
package com.garrilix.wifi.vfun.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.vfun.model.GroupItem;
import com.garrilix.wifi.vfun.model.JunkFileItem;
import com.garrilix.wifi.vfun.utils.SizeFormatter;
import com.garrilix.wifi.vfun.view.AnimatedExpandableListView;

import java.util.List;

public class JunkAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<GroupItem> groups;
    /**
     * Every handler below calls this without a null check, so the constructor needs a non-null
     * listener.
     */
    private JunkActionListener listener;

    public JunkAdapter(Context context, List<GroupItem> groups, JunkActionListener listener) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.groups = groups;
        this.listener = listener;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // Returns the size of the group's item list; getChild indexes the same list, so the list
        // must not change between counting and binding.
        return groups.get(groupPosition).getItems().size();
    }

    @Override
    public GroupItem getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public JunkFileItem getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions: group 2 has id 2, and the first child of every group has id 0.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        final GroupItem groupData = getGroup(groupPosition);
        // A fresh view inflates the header layout and caches its three views in a holder kept as
        // the tag; later calls reuse that holder.
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.item_junk_header, parent, false);
            holder.sizeView = convertView.findViewById(R.id.tvHeaderSize);
            holder.nameView = convertView.findViewById(R.id.item_header_name);
            holder.checkBox = convertView.findViewById(R.id.ckHeader);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // listeners are set on every bind so a recycled header reports its current group
        convertView.setOnClickListener(view -> onGroupClick(groupPosition, view));
        // The check box has already toggled when the click arrives, so reading isChecked in the
        // handler gives the new state.
        holder.checkBox.setOnClickListener(view -> onGroupCheckChanged(groupPosition, holder, view));
        holder.nameView.setText(groupData.getTitle());
        holder.sizeView.setText(SizeFormatter.formatSize(groupData.getSize()));
        // The box is then set from the model, which replaces whatever state a recycled header
        // still had.
        holder.checkBox.setChecked(groupData.isChecked());
        return convertView;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        final JunkFileItem childData = getChild(groupPosition, childPosition);
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.item_junk, parent, false);
            holder.nameView = convertView.findViewById(R.id.tvName);
            // Selected once when the view is inflated; a recycled row keeps it.
            holder.nameView.setSelected(true);
            holder.sizeView = convertView.findViewById(R.id.tvSize);
            holder.iconView = convertView.findViewById(R.id.imgIconApp);
            holder.iconLayout = convertView.findViewById(R.id.viewIconFile);
            holder.apkView = convertView.findViewById(R.id.imgFileApk);
            holder.checkBox = convertView.findViewById(R.id.ckItem);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        holder.nameView.setText(childData.getName());
        holder.sizeView.setText(SizeFormatter.formatSize(childData.getSize()));
        // setChecked does not fire an OnClickListener, so setting the box during binding never
        // reports a change to the listener.
        holder.checkBox.setChecked(childData.isChecked());
        holder.checkBox.setOnClickListener(view -> onChildCheckChanged(groupPosition, childPosition, holder, view));
        // the file type decides whether the app icon or a file icon is shown
        switch (childData.getFileType()) {
            // Types 0, 2 and 3 hide the app icon and show a fixed drawable in apkView. Only type 1
            // shows the item's own icon, with apkView set INVISIBLE so that it keeps its space in
            // the layout.
            case 0: {
                holder.iconLayout.setVisibility(View.VISIBLE);
                holder.iconView.setVisibility(View.GONE);
                holder.apkView.setVisibility(View.VISIBLE);
                holder.apkView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_android_white_24dp));
                holder.checkBox.setVisibility(View.VISIBLE);
                break;
            }
            case 1: {
                holder.iconLayout.setVisibility(View.VISIBLE);
                holder.apkView.setVisibility(View.INVISIBLE);
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageDrawable(childData.getIcon());
                holder.checkBox.setVisibility(View.VISIBLE);
                break;
            }
            case 2: {
                holder.iconLayout.setVisibility(View.VISIBLE);
                holder.iconView.setVisibility(View.GONE);
                holder.apkView.setVisibility(View.VISIBLE);
                holder.apkView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_file_download_white_24dp));
                holder.checkBox.setVisibility(View.VISIBLE);
                break;
            }
            case 3: {
                holder.iconLayout.setVisibility(View.VISIBLE);
                holder.iconView.setVisibility(View.GONE);
                holder.apkView.setVisibility(View.VISIBLE);
                holder.apkView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_description_white_24dp));
                holder.checkBox.setVisibility(View.VISIBLE);
                break;
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private static class GroupViewHolder {
        private TextView sizeView;
        private TextView nameView;
        private CheckBox checkBox;
    }

    private static class ChildViewHolder {
        private TextView sizeView;
        private RelativeLayout iconLayout;
        private ImageView iconView, apkView;
        private TextView nameView;
        private CheckBox checkBox;
    }

    private void onChildCheckChanged(int groupPosition, int childPosition, ChildViewHolder childview, View view) {
        // Reads the box after the click has toggled it, so tapping an unchecked row sends checked
        // = true.
        listener.onChildChecked(groupPosition, childPosition, (childview.checkBox.isChecked()));

    }

    private void onGroupClick(int groupPosition, View view) {
        // Header taps pass only the group position; the listener decides what happens, for example
        // expanding or collapsing the group.
        listener.onGroupTap(groupPosition);
    }

    private void onGroupCheckChanged(int groupPosition, GroupViewHolder keeper, View view) {
        // Same pattern as child rows: the header box's state after the click is what the listener
        // receives.
        listener.onGroupChecked(groupPosition, (keeper.checkBox.isChecked()));
    }

    public interface JunkActionListener {
        void onChildChecked(int group, int child, boolean checked);

        void onGroupChecked(int position, boolean checked);

        void onGroupTap(int position);
    }
}
