package com.nf28.aotc.user_interface.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.nf28.aotc.AOTCContextManager;
import com.nf28.aotc.R;
import com.nf28.aotc.module.CircleListModel;
import com.nf28.aotc.user_interface.images.AwesomeImage;
import com.nf28.aotc.user_interface.images.Image;

/**
 * This class define the main layout of all the activities of the application
 * OnTheCell. It contains all the views that reform the aotc.
 *
 *                           AOTCMainView
 *                           /          \
 *                          /            \
 *                  CircleListView    InformationView
 */
public class AOTCMainView extends FrameLayout {

	/**
	 * This variable is used to keep in memory the last picto clicked. We need
	 * to memorize this variable in order to get back the default font awesome
	 * color after changing it;
	 */
	private Image oldInfoViewImage ;

	/**
	 * @param context : frame layout parameters
	 * @param numberOfCircles : describe the number of the max set generated
	 *                        by the main circle list view.
	 * @param maximumRadius : the pixel gap between the center of the main circle
	 *                      list view and the circle item forming the
	 *                      max set
	 * @param isOnTheLeft the position (right or left) of the future opposite view
	 */
	public AOTCMainView(Context context, int numberOfCircles, int maximumRadius,
			boolean isOnTheLeft, CircleListModel circleListModel) {
		super(context);

		// FrameLayout skips its own drawing by default; clearing the flag lets this view draw.
		setWillNotDraw(false);
		/**
		 * Define the main layout of the view
		 */
		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching the inflated layout to this view puts its children under it, so every
		// findViewById lookup in this class depends on this running first.
		inflater.inflate(R.layout.aotc_main_view, this, true);
		// This must follow the inflate, which creates the circle list view. Passing this view lets
		// the items update the information view later.
		getCircleListView().initialize(this, numberOfCircles, maximumRadius,
				isOnTheLeft, circleListModel);
		// By default the thumbs up picto is display
		oldInfoViewImage = new AwesomeImage(FontAwesomeIcons.fa_thumbs_up) ;
		// Display a default text in the info view
		setDefaultInformation() ;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The children are drawn first, then the circle list view is drawn again onto this canvas,
		// so it ends up over everything super drew.
		super.dispatchDraw(canvas);
		findViewById(R.id.aotc_list_view).draw(canvas);
	}

	/**
	 * Change the content of the textView and the picto of the info view
	 * @param title : future text in the information box
	 * @param description tot future text in the information box
	 * @param image : future picto
	 */
	public void setInformationContent(String title, String description, Image image) {
		TextView titleView = (TextView) findViewById(R.id.txt_item_icon_title);
		titleView.setText(title);

		TextView descriptionView = (TextView) findViewById(R.id.txt_item_icon_desc);
		descriptionView.setText(description);

		setInformationImage(image);
	}

	/**
	 * Change the photo of the information view
	 * @param image : future picto
	 */
	public void setInformationImage(Image image) {
		ImageView img = (ImageView) findViewById(R.id.img_item_icon);
		// The given image becomes the remembered picto and is recoloured white, so the caller's
		// object is changed. A null image fails at setColor.
		oldInfoViewImage = image ;
		oldInfoViewImage.setColor(
				AOTCContextManager.getInstance().getContext().getResources()
						.getColor(R.color.white));
		img.setImageDrawable(oldInfoViewImage.getDrawable());
	}

	/**
	 * Get the information view contain in the layout
	 * @return the information view
	 */
	public View getInformationView() {
		return findViewById(R.id.aotc_information_view);
	}

	/**
	 * Get the circleListView contain in the layout
	 * @return the circle list view
	 */
	public CircleListView getCircleListView() {
		return (CircleListView) findViewById(R.id.aotc_list_view);
	}

	/**
	 * Return to the default state of the information view
	 */
	public void setDefaultInformation() {
		// Shows the intro title and description with a spinner picto. This runs from the
		// constructor and again on every attach.
		setInformationContent(
				getResources().getString(R.string.intro_title),
				getResources().getString(R.string.intro_desc),
				new AwesomeImage(FontAwesomeIcons.fa_spinner)
		);
	}

	@Override
	protected void onAttachedToWindow () {
		// In some cases, we add the view to another.
		if (getParent() != null) {
			// The parent hook is only run when the view already has a parent.
			super.onAttachedToWindow();
		}
		// This runs on every attach, whether or not there is a parent, so any content set before
		// attaching is replaced by the default.
		setDefaultInformation();
	}
}
