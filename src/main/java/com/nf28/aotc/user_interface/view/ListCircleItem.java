package com.nf28.aotc.user_interface.view;

import java.util.ArrayList;

/**
 * This class define a ArrayList of CircleItem.
 */
public class ListCircleItem extends ArrayList<CircleItemDraw> {

	private static final long serialVersionUID = -4280824466821576333L;

	/**
	 * Only addition -> we execute the parent clear action
	 * we clear all the memory used by the picto of the different CircleItemDraw
	 */
	@Override
	public void clear() {
		// Pictos are released before super.clear(), which would drop the references to them.
		for (CircleItemDraw ci : this) {
			ci.getActionNode().getImagePicto().clear() ;
		}
		super.clear();
	}
}
