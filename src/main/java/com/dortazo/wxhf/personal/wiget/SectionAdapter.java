/*
 * Flattens sections into one list for a ListView. Subclasses report section and row counts and
 * supply the views, and each flat position is mapped back to a section and a row, with row -1
 * meaning the header. Headers get view types from 1 upward, so a row view, type 0, is never
 * recycled as a header. Each lookup walks the sections from the start, so its cost grows with the
 * number of sections.
 */
package com.dortazo.wxhf.personal.wiget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 分组列表的适配器：每组一个可选的组头，后跟该组的行。列表位置由组与行换算。
 * 视图类型 0 为行，1 起为组头。
 */
public abstract class SectionAdapter extends BaseAdapter {

	public abstract int numberOfSections();

	public abstract int numberOfRows(int section);

	public abstract View getRowView(int section, int row, View convertView, ViewGroup parent);

	public abstract Object getRowItem(int section, int row);

	public abstract boolean hasSectionHeaderView(int section);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	public abstract int getSectionHeaderViewTypeCount();

	public abstract int getSectionHeaderItemViewType(int section);

	/** {section, row}; row -1 is the section's header. */
	private int[] locate(int position) {
		// Each section spends one position on its header and then its rows; with headers and rows
		// {2,3}, position 4 leaves 3 after header 0, 1 after its rows, and 0 after header 1,
		// giving {1,0}.
		for (int section = 0; section < numberOfSections(); section++) {
			if (hasSectionHeaderView(section)) {
				if (position == 0) {
					return new int[] {section, -1};
				}
				position--;
			}
			if (position < numberOfRows(section)) {
				return new int[] {section, position};
			}
			position -= numberOfRows(section);
		}
		// Reached when position is at or beyond getCount().
		throw new IndexOutOfBoundsException();
	}

	@Override
	public int getCount() {
		int count = 0;
		for (int section = 0; section < numberOfSections(); section++) {
			// With headers on both sections and rows {2,3}, this gives 3 + 4 = 7.
			count += numberOfRows(section) + (hasSectionHeaderView(section) ? 1 : 0);
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		int[] at = locate(position);
		// A header has no item, so null is returned for it.
		return at[1] < 0 ? null : getRowItem(at[0], at[1]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// One type for rows plus however many header types the subclass declares.
		return 1 + getSectionHeaderViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		int[] at = locate(position);
		// Header types are shifted up by one, so a header type 0 becomes 1 and never collides with
		// the row type 0.
		return at[1] < 0 ? 1 + getSectionHeaderItemViewType(at[0]) : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] at = locate(position);
		return at[1] < 0 ? getSectionHeaderView(at[0], convertView, parent)
				: getRowView(at[0], at[1], convertView, parent);
	}
}
