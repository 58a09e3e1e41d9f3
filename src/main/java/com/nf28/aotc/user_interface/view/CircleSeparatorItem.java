package com.nf28.aotc.user_interface.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.nf28.aotc.R;
import com.nf28.aotc.module.abstract_modele.FinalActionNode;
import com.nf28.aotc.user_interface.images.AwesomeImage;

/**
 * This class form a lexical separator for the main circle list view.
 * The choice for an extension of the CircleItemDraw class comes from our will
 * to generate the separator item at each level of the CircleListView
 */
public class CircleSeparatorItem extends CircleItemDraw {
	/**
	 * The separator uses the same code picto for both images and the separator strings. Its empty
	 * onSelected makes selecting it a no-op.
	 */
	public CircleSeparatorItem(CircleListView circleListView,int level, Context context) {
		super(circleListView,
				new FinalActionNode(
						new AwesomeImage(FontAwesomeIcons.fa_code),
						new AwesomeImage(FontAwesomeIcons.fa_code),
						context.getString(R.string.separator_node_title),
						context.getString(R.string.separator_node_description)) {
					@Override
					public void onSelected() {
					}
				},
				level
		);
	}

	/**
	 * This draws only the picto, with no background or border, and ignores currentlyTouched.
	 */
	@Override
	/**
	 * This version of drawMe is a really simpler one, in fact we just draw the
	 * picto on the view.
	 */
	public void drawMe(Canvas canvas, Paint paint, VirtualView virtualViewDraw) {
		final Point drawPoint = virtualViewDraw.getRealCoordinates(
				new Point((int)x, (int)y)) ;

		// We want the item to be centered after drawing it
		drawPoint.x -= viewConstant.getItemWidth() / 2 ;
		drawPoint.y -= viewConstant.getItemHeight() / 2 ;

		// setTouched is not called, so the picto looks the same whether or not it is touched.
		Drawable d = this.actionNode.getImagePicto().setColor(viewConstant.getItemIconColor()).getDrawable() ;
		d.setBounds(drawPoint.x, drawPoint.y, drawPoint.x + viewConstant.getItemHeight(),
				drawPoint.y + viewConstant.getItemWidth()) ;

		d.draw(canvas);
	}
}
