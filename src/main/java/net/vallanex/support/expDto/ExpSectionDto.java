/*
 * Describes one section and derives its menu visuals from its index. getMenuFontIcon builds a
 * font-icon glyph, colour and size by composing resource names from the index, while getMenuIcon
 * picks a theme attribute and drawable pair from a fixed switch over indexes 1 to 10. The section
 * id also keys a cache entry through cacheKey. Board lists are appended to rather than replaced.
 * The two nested icon holders are inner classes, so their instances come from these methods and
 * not from standalone construction.
 */
package net.vallanex.support.expDto;

import java.util.ArrayList;
import java.util.List;

import net.vallanex.R;
import net.vallanex.common.BaseActivity;
import net.vallanex.h.ui.RUtils;

public class ExpSectionDto {

	private String id;
	private String cover;
	private String description;
	private int index;
	private String name;
	/**
	 * Never reassigned, so getBoardList always returns this same live list, and callers that
	 * change it change the section's boards.
	 */
	private List<ExpBoardDto> boardList = new ArrayList<>();

	private boolean selected;
	private List<ExpBoardDataDto> boardDataList = new ArrayList<>();

	private static final String CACHE_KEY = "cache_section_boards_%s"; // sectionId

	/**
	 * For id "12" this yields "cache_section_boards_12"; an unset id formats as
	 * "cache_section_boards_null", so set the id first.
	 */
	public String cacheKey() {
		return String.format(CACHE_KEY, id);
	}

	public List<ExpBoardDto> getBoardList() {
		return boardList;
	}

	public String getCover() {
		return cover;
	}

	public String getDescription() {
		return description;
	}

	public String getId() {
		return id;
	}

	public int getIndex() {
		return index;
	}

	public MenuFontIcon getMenuFontIcon(BaseActivity activity) {
		MenuFontIcon menuFontIcon = new MenuFontIcon();
		// For index 3 this looks up "iconfont_section_3" and "section_color_3", passing the
		// section-1 resource as the second argument to each lookup.
		menuFontIcon.setIcon(
				RUtils.getString(String.format("iconfont_section_%s", getIndex()), R.string.iconfont_section_1));
		menuFontIcon.setColor(activity.getResources().getColor(
				RUtils.getColor(String.format("section_color_%s", getIndex()), R.color.section_color_1)));

		// Index 5 shrinks the glyph to 12; every other index keeps the MenuFontIcon default of 14.
		if (getIndex() == 5) {
			menuFontIcon.setSize(12);
		}

		return menuFontIcon;
	}

	public MenuIcon getMenuIcon(BaseActivity activity) {
		MenuIcon icon = new MenuIcon();
		// Each case resolves the theme attribute with its matching drawable as the second argument
		// and stores the same result in both icon and lightIcon. Indexes outside 1 to 10 leave
		// both at 0.
		switch (getIndex()) {
		case 1:
			icon.setIcon(activity.resolveAttrResId(R.attr.section_hot_01, R.drawable.section_hot_01));
			icon.setLightIcon(activity.resolveAttrResId(R.attr.section_hot_01, R.drawable.section_hot_01));
			break;
		case 2:
			icon.setIcon(activity.resolveAttrResId(R.attr.section_hot_02, R.drawable.section_hot_02));
			icon.setLightIcon(activity.resolveAttrResId(R.attr.section_hot_02, R.drawable.section_hot_02));
			break;
		case 3:
			icon.setIcon(activity.resolveAttrResId(R.attr.section_hot_03, R.drawable.section_hot_03));
			icon.setLightIcon(activity.resolveAttrResId(R.attr.section_hot_03, R.drawable.section_hot_03));
			break;
		case 4:
			icon.setIcon(activity.resolveAttrResId(R.attr.section_hot_04, R.drawable.section_hot_04));
			icon.setLightIcon(activity.resolveAttrResId(R.attr.section_hot_04, R.drawable.section_hot_04));
			break;
		case 5:
			icon.setIcon(activity.resolveAttrResId(R.attr.section_hot_05, R.drawable.section_hot_05));
			icon.setLightIcon(activity.resolveAttrResId(R.attr.section_hot_05, R.drawable.section_hot_05));
			break;
		case 6:
			icon.setIcon(activity.resolveAttrResId(R.attr.section_hot_06, R.drawable.section_hot_06));
			icon.setLightIcon(activity.resolveAttrResId(R.attr.section_hot_06, R.drawable.section_hot_06));
			break;
		case 7:
			icon.setIcon(activity.resolveAttrResId(R.attr.section_hot_07, R.drawable.section_hot_07));
			icon.setLightIcon(activity.resolveAttrResId(R.attr.section_hot_07, R.drawable.section_hot_07));
			break;
		case 8:
			icon.setIcon(activity.resolveAttrResId(R.attr.section_hot_08, R.drawable.section_hot_08));
			icon.setLightIcon(activity.resolveAttrResId(R.attr.section_hot_08, R.drawable.section_hot_08));
			break;
		case 9:
			icon.setIcon(activity.resolveAttrResId(R.attr.section_hot_09, R.drawable.section_hot_09));
			icon.setLightIcon(activity.resolveAttrResId(R.attr.section_hot_09, R.drawable.section_hot_09));
			break;
		case 10:
			icon.setIcon(activity.resolveAttrResId(R.attr.section_hot_10, R.drawable.section_hot_10));
			icon.setLightIcon(activity.resolveAttrResId(R.attr.section_hot_10, R.drawable.section_hot_10));
			break;
		default:
			break;
		}
		return icon;
	}

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Appends instead of replacing, so calling this twice with the same list duplicates every
	 * board, and a null argument makes addAll throw NullPointerException.
	 */
	public void setBoardList(List<ExpBoardDto> boardDtoList) {
		this.boardList.addAll(boardDtoList);
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Non-static inner class, so creating one needs an enclosing ExpSectionDto, which
	 * getMenuFontIcon provides.
	 */
	public class MenuFontIcon {
		private int icon;
		private int color;
		/**
		 * Default glyph size, changed only for index 5.
		 */
		private int size = 14;

		public int getColor() {
			return color;
		}

		public int getIcon() {
			return icon;
		}

		public int getSize() {
			return size;
		}

		public void setColor(int color) {
			this.color = color;
		}

		public void setIcon(int icon) {
			this.icon = icon;
		}

		public void setSize(int size) {
			this.size = size;
		}
	}

	/**
	 * Holds two resource ids; getMenuIcon fills both with the same value, and both stay 0 for
	 * unmapped indexes.
	 */
	public class MenuIcon {

		private int icon;
		private int lightIcon;

		public int getIcon() {
			return icon;
		}

		public int getLightIcon() {
			return lightIcon;
		}

		public void setIcon(int icon) {
			this.icon = icon;
		}

		public void setLightIcon(int lightIcon) {
			this.lightIcon = lightIcon;
		}
	}
}
