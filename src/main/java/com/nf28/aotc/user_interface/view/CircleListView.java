/*
 * Draws nested quarter-circle menus of action nodes on a translucent surface and lets the user
 * touch, select and scroll them. Level 0 is filled from the model's activated modules, and
 * updateCircleList fills the next level whenever a level asks. When no level is left, the new
 * nodes wait in tempOverCircleList until a touch past the outermost ring and then back inside
 * level 1 moves them into level 0. Each touch goes through processEvent, which maps it into
 * virtual coordinates and then runs the hit test, the outside-area checks and the scroll control
 * in that order. A background thread rotates the touched level in small steps; each time an item
 * crosses angle zero it shifts that level's window of hidden items or, for short lists, carries
 * one item across the empty arc.
 */
package com.nf28.aotc.user_interface.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.nf28.aotc.AOTCContextManager;
import com.nf28.aotc.module.CircleListModel;
import com.nf28.aotc.module.abstract_modele.ActionNode;
import com.nf28.aotc.user_interface.listener.OnStateChangeListener;
import com.nf28.aotc.utility_class.MathPlus;
import com.nf28.aotc.utility_class.PolarCartesianConverter;

import java.util.ArrayList;
import java.util.List;

public class CircleListView extends SurfaceView implements SurfaceHolder.Callback {

    private static final boolean SHOW_CIRCLES_BACKGROUND = true;

    private AOTCMainView aotcMainView;

    private Paint paint;
    /**
     * virtualViewDraw is passed to every drawn item, the background and the outside effect;
     * virtualViewTouchEvent comes from the listener in surfaceChanged and maps raw touches into
     * the same virtual space the item coordinates use.
     */
    private VirtualView virtualViewDraw;
    private VirtualView virtualViewTouchEvent;

    /**
     * Last touch point in virtual coordinates, so hit tests compare it directly with item
     * positions.
     */
    private Point currentTouchPoint;
    /**
     * Angle of the item last hit (π/4 after loadModules); computeCoordinate centres a newly filled
     * level around it.
     */
    private double selectedItemAngle;

    /**
     * Contain all the actionNodes to display.
     * listNodeList.get(0) contain action node to display in the first circle
     */
    private ArrayList<ArrayList<CircleItemDraw>> listNodeList;


    /**
     * Level and item of the last hit; a touch that hits nothing leaves both unchanged, and only
     * the outside-area handlers and cleanAll set the level back to -1, which stops scrolling.
     */
    private int currentTouchedCircleLevel;
    private CircleItemDraw currentTouchedCircleItem;
    private CircleListModel circleListModel;
    private int numberOfCircles;
    /**
     * Per-level tables indexed by circle level: ring radius, capacity n (item steps in a full
     * turn), hidden window start and length, short-list gap angle, and the indices
     * manageTooShortListGap reads, indexElementHorair when clockwise and indexElementAntiHorair
     * otherwise.
     */
    private ArrayList<Integer> radiusPerLevel;
    private ArrayList<Integer> itemNumberPerLevel;
    private ArrayList<Integer> firstElementsNotDrawn;
    private ArrayList<Integer> sizeElementsNotDrawn;
    private ArrayList<Integer> indexElementHorair;
    private ArrayList<Integer> indexElementAntiHorair;
    private ArrayList<Double> differenceAngles;
    private boolean isOnTheLeft;
    private OutsideAreaEffect outsideAreaEffect;
    private CircleBackground circleBackground;

    /**
     * last circle level of circles displayed
     */
    private int lastCircleLevel;
    /**
     * current scrolling step (positive value if clockwise, 0 if no scrolling, negative value if counter clockwise)
     * the default is 0
     */
    private int currentScrollingStep;
    /**
     * the thread that scrolls now; an older one ends when it sees it was replaced
     */
    private volatile Thread scrollingThread;
    /**
     * Over-the-top state: 0 normal, 1 once nodes for a level past the last are held in
     * tempOverCircleList, 2 once the touch then went beyond the outermost used ring; while it is 2
     * no item can be hit.
     */
    private int circleLevelIsOver;

    private ArrayList<ActionNode> tempOverCircleList;

    /**
     * touch margin for each CircleItemDraw, let us avoid overlapping between items.
     */
    private final static int touchMargin = 5;

    private OnStateChangeListener onStateChangeListener;
    /**
     * Largest radius in pixels; every level radius is a fraction of it.
     */
    private int maximumRadius;

    private ViewConstant viewConstant;

    public CircleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        constructorHelper();
    }

    public CircleListView(Context context) {
        super(context);
        constructorHelper();
    }

    /**
     * Keeps the surface above the window, registers this view for its own surface lifecycle and
     * makes the pixel format translucent so only drawn parts cover what lies below.
     */
    private void constructorHelper() {
        setZOrderOnTop(true);
        this.getHolder().addCallback(this);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    /**
     * @param maximumRadius : maximum radius in pixel
     */
    public void initialize(AOTCMainView aotcMainView, int numberOfCircles, int maximumRadius, boolean isOnTheLeft, CircleListModel circleListModel) {
        // Must run before the surface callbacks: initVariables and loadModules use these values at
        // once, and surfaceChanged reads the radii it builds.
        this.aotcMainView = aotcMainView;
        this.isOnTheLeft = isOnTheLeft;
        this.maximumRadius = maximumRadius;
        this.numberOfCircles = numberOfCircles;
        this.circleListModel = circleListModel;
        this.viewConstant = AOTCContextManager.getInstance().getViewConstant();
        initVariables();
    }

    private void initVariables() {
        paint = new Paint();

        circleLevelIsOver = 0;
        currentTouchedCircleItem = null;
        currentTouchedCircleLevel = -1;
        lastCircleLevel = 0;

        currentTouchPoint = new Point(0, 0);
        selectedItemAngle = 0;
        currentScrollingStep = 0;

        // Only 3, 4 or 5 circles produce radii; any other count leaves radiusPerLevel empty.
        radiusPerLevel = new ArrayList<Integer>(numberOfCircles);
        initRadiusPerLevel();
        itemNumberPerLevel = new ArrayList<Integer>(numberOfCircles);
        initItemNumberPerLevel();

        firstElementsNotDrawn = new ArrayList<Integer>(numberOfCircles);

        sizeElementsNotDrawn = new ArrayList<Integer>(numberOfCircles);
        differenceAngles = new ArrayList<Double>(numberOfCircles);
        indexElementHorair = new ArrayList<Integer>(numberOfCircles);
        indexElementAntiHorair = new ArrayList<Integer>(numberOfCircles);

        listNodeList = new ArrayList<ArrayList<CircleItemDraw>>(numberOfCircles);
        // Every per-level list gets a zero entry for each level, so later set(level, ...) calls
        // have a slot to replace.
        for (int i = 0; i < numberOfCircles; i++) {
            listNodeList.add(i, new ListCircleItem());
            firstElementsNotDrawn.add(i, 0);
            sizeElementsNotDrawn.add(i, 0);
            differenceAngles.add(i, (double) 0);

            indexElementHorair.add(i, 0);
            indexElementAntiHorair.add(i, 0);

        }
        loadModules();

    }

    /**
     * Rebuilds level 0 from the activated modules with selectedItemAngle at π/4, so a short list
     * is laid out centred on the middle of the quarter; level 0 is built without a separator.
     */
    public void loadModules() {
        listNodeList.get(0).clear();

        for (ActionNode an : circleListModel.getActivatedModules()) {
            listNodeList.get(0).add(new CircleItemDraw(this, an, 0));
        }


        selectedItemAngle = Math.PI / 4;
        computeVisibleInvisibleItems(listNodeList.get(0), 0);

        computeCoordinate(listNodeList.get(0), 0, false);

        computeTooShortListGap(listNodeList.get(0), 0);
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }

    /**
     * The point passed as centre lies half an item in from the bottom-left or bottom-right corner,
     * depending on isOnTheLeft.
     */
    public void initVirtualViewDraw() {
        if (isOnTheLeft) {
            Point newCenter = new Point(viewConstant.getItemWidth() / 2, getHeight() - viewConstant.getItemHeight() / 2);
            virtualViewDraw = new VirtualView(newCenter, false, true);
        } else {
            Point newCenter = new Point(getWidth() - viewConstant.getItemWidth() / 2, getHeight() - viewConstant.getItemHeight() / 2);
            virtualViewDraw = new VirtualView(newCenter, true, true);
        }
    }

    /**
     * @param holder holder
     * @param format format
     * @param width  the width
     * @param height the height
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder,
                               int format, int width, int height) {
        // Needs onStateChangeListener to be set, since it asks the listener for the touch virtual
        // view. Example: level 0 at radius 200 with items 80 px high gives the outside effect an
        // inner radius of 240.
        initVirtualViewDraw();

        Point touchViewSize = new Point(getWidth(), getHeight());
        virtualViewTouchEvent = onStateChangeListener.virtualViewTouchRequired(touchViewSize, virtualViewDraw.getCenter());

        int outerCircleInnerRadius = radiusPerLevel.get(0) + viewConstant.getItemHeight() / 2;
        int outerCircleExternalRadius = radiusPerLevel.get(numberOfCircles - 1) + viewConstant.getItemHeight() / 2;
        outsideAreaEffect = new OutsideAreaEffect(outerCircleInnerRadius, outerCircleExternalRadius, virtualViewDraw);

        // Each background ring reaches half an item plus the background edge beyond its level
        // radius.
        List<Integer> circleRadius = new ArrayList<Integer>();
        for (int i = 0; i < numberOfCircles; i++) {
            circleRadius.add(radiusPerLevel.get(i) + viewConstant.getItemHeight() / 2 + viewConstant.getBackgroundEdge());
        }

        circleBackground = new CircleBackground(circleRadius, virtualViewDraw);

    }

    /**
     * Only notifies the listener; drawing objects are built later in surfaceChanged.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        onStateChangeListener.onCircleListViewReady();
    }

    /**
     * Resets all state so the view starts clean when the surface comes back.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        cleanAll();
    }

    /**
     * Example with maximumRadius 600 and three circles: radii 200, 348 and 500 pixels.
     */
    private void initRadiusPerLevel() {
        if (numberOfCircles == 3) {
            radiusPerLevel.add(0, maximumRadius / 3);
            radiusPerLevel.add(1, (int) (maximumRadius / 1.72));
            radiusPerLevel.add(2, (int) (maximumRadius / 1.2));
        } else if (numberOfCircles == 4) {
            radiusPerLevel.add(0, maximumRadius / 3);
            radiusPerLevel.add(1, maximumRadius / 2);
            radiusPerLevel.add(2, (int) (maximumRadius / 1.5));
            radiusPerLevel.add(3, (int) (maximumRadius / 1.2));
        } else if (numberOfCircles == 5) {
            radiusPerLevel.add(0, maximumRadius / 3);
            radiusPerLevel.add(1, (int) (maximumRadius / 2.175));
            radiusPerLevel.add(2, (int) (maximumRadius / 1.7125));
            radiusPerLevel.add(3, (int) (maximumRadius / 1.4125));
            radiusPerLevel.add(4, (int) (maximumRadius / 1.2));
        }
    }

    /**
     * Always five entries whatever numberOfCircles is. One angular step on a level is π/(n/2) =
     * 2π/n, so level 0 (n = 16) steps by π/8 and the quarter from π/2 down to 0 holds n/4 + 1 = 5
     * items.
     */
    private void initItemNumberPerLevel() {
        itemNumberPerLevel.add(0, 16);
        itemNumberPerLevel.add(1, 24);
        itemNumberPerLevel.add(2, 32);
        itemNumberPerLevel.add(3, 40);
        itemNumberPerLevel.add(4, 48);
    }

    /**
     * Draws on the holder's locked canvas rather than the one passed in, and clears it first so
     * the previous frame does not show through; the outside effect is drawn last, over the levels.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Canvas c = this.getHolder().lockCanvas();
        c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);


        circleBackground.drawMe(c);
        int drawingLevel = 0;
        for (ArrayList<CircleItemDraw> nodeList : listNodeList) {
            drawCircleItems(c, paint, nodeList, drawingLevel);
            drawingLevel++;
        }
        outsideAreaEffect.drawMe(c);
        this.getHolder().unlockCanvasAndPost(c);
    }


    /**
     * Places one level's items on its ring, a step apart going down from π/2, shifted so the list
     * is centred on selectedItemAngle when that fits the quarter; only the first n + 2 items get
     * coordinates.
     */
    public synchronized void computeCoordinate(ArrayList<CircleItemDraw> listItemCircle, int circleLevel, boolean hasSeparator) {

        final int radius = radiusPerLevel.get(circleLevel);
        int cpt = 0;
        // d = π/2 - selectedItemAngle, clamped to [0, π/2]; a zero d means start at π/2 with no
        // centring.
        double drawSelectedItemAngle = Math.PI / 2 - selectedItemAngle;

        if (drawSelectedItemAngle <= 0) {
            drawSelectedItemAngle = 0;
        } else if (drawSelectedItemAngle >= Math.PI / 2) {
            drawSelectedItemAngle = Math.PI / 2;
        }


        for (CircleItemDraw itemToCompute : listItemCircle) {

                if (cpt > (itemNumberPerLevel.get(circleLevel) + 1)) {
                    break;
                }
                double totalAngle = 0;


                // totalAngle is half the span of the whole list, added so the middle item lands on
                // the selected angle. Example, level 0 with 3 items and d = π/4: totalAngle = π/8
                // and the angles come out 3π/8, π/4 and π/8.
                if (drawSelectedItemAngle != 0) {
                    totalAngle = ((Math.PI / (itemNumberPerLevel.get(circleLevel) / 2.0)) * (listItemCircle.size() - 1)) / 2;
                }

                double testLastAngle = (Math.PI / 2)
                        - ((Math.PI / (itemNumberPerLevel.get(circleLevel) / 2.0)) * (listItemCircle.size() - 1))
                        - drawSelectedItemAngle + totalAngle;


                // If the last item would fall below 0, d shrinks by that overshoot to lift the
                // list. Example with 7 items and d = π/4: totalAngle = 3π/8, the last angle is
                // -π/8, so d becomes π/8.
                if (testLastAngle < 0 && drawSelectedItemAngle != 0) {
                    drawSelectedItemAngle += testLastAngle;
                }


                double angle = (Math.PI / 2)
                        - ((Math.PI / (itemNumberPerLevel.get(circleLevel) / 2.0)) * cpt)
                        - drawSelectedItemAngle + totalAngle;

                // With a separator each angle moves up one step; when d is 0, index 0, the
                // separator, lands one step above π/2.
                if (hasSeparator) {
                    angle += (Math.PI / (itemNumberPerLevel.get(circleLevel) / 2.0));
                }

                // An item pushed above π/2 sets d to 0 for the rest of the loop, so later turns
                // also skip totalAngle and the list simply starts at π/2. In the 7-item case the
                // first angle, 3π/4, triggers this.
                if (angle > (Math.PI / 2)) {

                    drawSelectedItemAngle = 0;
                    angle = (Math.PI / 2) - ((Math.PI / (itemNumberPerLevel.get(circleLevel) / 2.0)) * cpt);

                    if (hasSeparator) {
                        angle += (Math.PI / (itemNumberPerLevel.get(circleLevel) / 2.0));
                    }

                }

                double x = PolarCartesianConverter.getXFromPolar(radius, angle);
                double y = PolarCartesianConverter.getYFromPolar(radius, angle);

                itemToCompute.setX(x);
                itemToCompute.setY(y);
                cpt++;
            }
    }

    /**
     * Draws every item outside the hidden window [first, first + size) of this level, which wraps
     * past the list end to its start.
     */
    public synchronized void drawCircleItems(Canvas c, Paint paint, ArrayList<CircleItemDraw> listItemCircle, int circleLevel) {
        int cptIter = 0;
        for (CircleItemDraw itemToDraw : listItemCircle) {

            // First test covers a window that wraps past the end, second a plain one. Example: 20
            // items, first 18, size 4 hides 18, 19, 0 and 1; the first test draws 2 to 17 and the
            // second draws none. With no overflow, first and size are 0 and every item passes the
            // second test.
            if (cptIter < firstElementsNotDrawn.get(circleLevel)
                    && cptIter >= firstElementsNotDrawn.get(circleLevel) + sizeElementsNotDrawn.get(circleLevel) - listItemCircle.size()) {
                itemToDraw.drawMe(c, paint, virtualViewDraw);
            } else if (cptIter >= (firstElementsNotDrawn.get(circleLevel) + sizeElementsNotDrawn.get(circleLevel))) {
                itemToDraw.drawMe(c, paint, virtualViewDraw);
            }
            cptIter++;
        }

    }

    /**
     * Check if one of the CircleItemDraw is touched. If it's the case : remember it as the touched item,
     * with its level and angle, and update the touched state of every item.
     */
    private void manageOnTouchEffect() {

        int circleLevel = 0;
        for (ArrayList<CircleItemDraw> nodeList : listNodeList) {

            int cptIter = 0;
            for (CircleItemDraw circleItemDraw : nodeList) {
                // Hit box is the item's rectangle shrunk by touchMargin on each side.
                boolean itemTouched =
                        (currentTouchPoint.x < circleItemDraw.getX() + (viewConstant.getItemWidth() / 2.f) - touchMargin) &&
                                (currentTouchPoint.x > circleItemDraw.getX() - (viewConstant.getItemWidth() / 2.f) + touchMargin) &&
                                (currentTouchPoint.y < circleItemDraw.getY() + (viewConstant.getItemHeight() / 2.f) - touchMargin) &&
                                (currentTouchPoint.y > circleItemDraw.getY() - (viewConstant.getItemHeight() / 2.f) + touchMargin);
                if (itemTouched) {
                    // Items in the hidden window cannot be hit; same window test as
                    // drawCircleItems.
                    if (cptIter < firstElementsNotDrawn.get(circleLevel)
                            && cptIter >= firstElementsNotDrawn.get(circleLevel) + sizeElementsNotDrawn.get(circleLevel) - nodeList.size()) {
                        itemTouched = true;
                    } else if (cptIter >= (firstElementsNotDrawn.get(circleLevel) + sizeElementsNotDrawn.get(circleLevel))) {
                        itemTouched = true;
                    } else {
                        itemTouched = false;
                    }
                }

                cptIter++;

                // If several items are hit, the last in level and list order wins.
                itemTouched = itemTouched && (circleLevelIsOver != 2);
                if (itemTouched) {
                    currentTouchedCircleLevel = circleLevel;
                    circleBackground.setCurrentCircle(circleLevel);
                    currentTouchedCircleItem = circleItemDraw;
                    selectedItemAngle = PolarCartesianConverter.getAngleFromCartesian(circleItemDraw.getX(), circleItemDraw.getY());
                }

                // The second flag is true only while no scroll step is set.
                circleItemDraw.setCurrentlyTouched(itemTouched, (currentScrollingStep == 0));
            }
            circleLevel++;
        }
    }

    /**
     * Start, update or stop the scrolling of the touched circle depending on the angle of the touch point.
     */
    private void manageScrollEffect() {
        // No scrolling without a touched level, or when all of the level's items fit in the
        // quarter, n/4 + 1 or fewer (5 on level 0).
        if (currentTouchedCircleLevel == -1) {
            stopScroll();
            return;
        } else if (listNodeList.get(currentTouchedCircleLevel).size()
                <= (itemNumberPerLevel.get(currentTouchedCircleLevel) / 4) + 1) {
            stopScroll();
            return;

        }

        double angleTouched = PolarCartesianConverter.getAngleFromCartesian(currentTouchPoint.x, currentTouchPoint.y);
        int newScrollingStep = 0;

        /* use to manage replaced angle if left or right swipe is detected. */
        int reverse = -1;

        // Touches within π/6 of angle 0 are mirrored to π/2 - angle and get positive steps; all
        // others get negative steps. Example: a touch at angle 0.1 maps to about 1.471 and scrolls
        // with a positive step, while a touch at π/2 (about 1.571) scrolls with a negative one.
        if ((angleTouched < Math.PI / 6) && (angleTouched > -Math.PI / 6)) {
            reverse = 1;
            if (angleTouched > 0) {
                angleTouched = Math.PI - angleTouched - Math.PI / 2;
            } else {
                angleTouched = (angleTouched - Math.PI / 2) * -1;
            }

        }

        // Only angles above 1.3194... scroll; the angle is capped at 1.6650..., passed with these
        // bounds and reverse * 20 and reverse * 3 to MathPlus.map, and the result is truncated to
        // an int step.
        if (angleTouched > 1.319468914507713) {

            if (angleTouched > 1.6650441064025905) {
                angleTouched = 1.6650441064025905;
            }
            newScrollingStep = (int) MathPlus.map(angleTouched, 1.319468914507713, 1.6650441064025905, reverse * 20, reverse * 3);

        }


        // A new nonzero step starts a thread only when no step is set and the over-the-top state
        // is 0; otherwise only the step is stored, and a running thread reads it on its next turn.
        if (newScrollingStep == 0) {
            stopScroll();
        } else if ((currentScrollingStep == 0) && (circleLevelIsOver == 0)) {
            currentScrollingStep = newScrollingStep;
            startScroll();
        } else {
            currentScrollingStep = newScrollingStep;
        }

    }
    /**
     * Needs at least two circles, since it reads radiusPerLevel.get(1). Both handlers set the
     * touched level to -1, so manageScrollEffect, which runs next, stops scrolling.
     */
    public void manageTouchOutsideList() {
        double currentTouchedRadius = PolarCartesianConverter.getRadiusFromCartesian(currentTouchPoint.x, currentTouchPoint.y);

        if (currentTouchedRadius > radiusPerLevel.get(lastCircleLevel) + (viewConstant.getItemWidth() / 2)) {
            touchAfterLastLevel();
        } else if (currentTouchedRadius < radiusPerLevel.get(1) - viewConstant.getItemWidth() / 2) {
            touchBeforeSecondLevel();
        }
    }

    /**
     * Acts only in state 1: moves to state 2, hides the top zone, shows the bottom zone and clears
     * the highlighted ring.
     */
    private void touchAfterLastLevel() {
        if (circleLevelIsOver == 1) {
            Log.v("listOver", "step 2 : over the top");
            circleLevelIsOver = 2;

            outsideAreaEffect.setTopZoneDisplayed(false);
            outsideAreaEffect.setBottomZoneDisplayed(true);
            circleBackground.setCurrentCircle(-1);
            postInvalidate();
        }
        currentTouchedCircleLevel = -1;
    }

    /**
     * Acts only in state 2: updateCircleList with -1 puts the held nodes into level 0 and empties
     * every deeper level, then the state returns to 0.
     */
    private void touchBeforeSecondLevel() {
        if (circleLevelIsOver == 2) {
            Log.v("listOver", "last step : updating level 1");
            outsideAreaEffect.setBottomZoneDisplayed(false);
            circleBackground.setCurrentCircle(-1);
            // on met à jour le rang 1 de la liste
            listNodeList.get(0).clear();
            updateCircleList(tempOverCircleList, -1);
            circleLevelIsOver = 0;
        }
        currentTouchedCircleLevel = -1;
    }

    /**
     * Empties the level right after the touched one, if there is one, before starting the turn
     * loop.
     */
    public void startScroll() {

        if (currentTouchedCircleLevel + 1 < numberOfCircles) {
            listNodeList.get(currentTouchedCircleLevel + 1).clear();
        }
        scrollingThread = new Thread() {
            public void run() {
                // The loop ends when stopScroll sets the step to 0, or when a newer scroll has
                // started its own thread.
                while (currentScrollingStep != 0 && scrollingThread == this) {
                    // Touches change the step and the level on the AOTC thread at any time, so
                    // each turn reads them once.
                    int scrollingStep = currentScrollingStep;
                    int scrolledLevel = currentTouchedCircleLevel;
                    if (scrollingStep == 0 || scrolledLevel == -1) {
                        break;
                    }

                    // Each turn rotates every item of the level by (π / step) / 100 radians, so a
                    // larger step turns slower: step 20 gives π/2000 per turn, step 3 gives π/300,
                    // and the sign follows the step. Turns are about 3 ms apart plus the work.
                    double scrollAngle = (Math.PI / (scrollingStep)) / 100;
                    ArrayList<CircleItemDraw> tmpList = listNodeList.get(scrolledLevel);
                    for (CircleItemDraw circleItemDraw : tmpList) {
                        double radius = PolarCartesianConverter.getRadiusFromCartesian(circleItemDraw.getX(), circleItemDraw.getY());
                        double previousAngle = PolarCartesianConverter.getAngleFromCartesian(circleItemDraw.getX(), circleItemDraw.getY());

                        double newAngle = previousAngle + scrollAngle;

                        circleItemDraw.setX(PolarCartesianConverter.getXFromPolar(radius, newAngle));
                        circleItemDraw.setY(PolarCartesianConverter.getYFromPolar(radius, newAngle));

                        // An item whose angle changes sign has crossed angle 0; only there does
                        // the hidden window or short-list gap move by one item.
                        if (newAngle >= 0 && previousAngle < 0 || newAngle <= 0 && previousAngle > 0) {
                            oneItemScrolled(scrolledLevel, scrollingStep > 0);
                        }
                    }

                    // The hit test reruns on the AOTC thread so the highlight follows the moving
                    // items.
                    AOTCContextManager.getInstance().getAotcService().runOnAOTCThread(new Runnable() {
                        @Override
                        public void run() {
                            manageOnTouchEffect();
                        }
                    });

                    postInvalidate();

                    try {
                        Thread.sleep(3);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        scrollingThread.setName("CircleListScrollingThread");
        scrollingThread.start();
    }

    /**
     * Per zero crossing, shifts the hidden window and the short-list gap of the level in the
     * scroll direction.
     */
    private void oneItemScrolled(int circleLevel, boolean clockwise) {
        ArrayList<CircleItemDraw> touchedList = listNodeList.get(circleLevel);
        manageVisibleInvisibleItems(circleLevel, clockwise);
        manageTooShortListGap(touchedList, circleLevel, clockwise);

    }


    /**
     * Only clears the step; the thread sees it at its next turn and ends.
     */
    public void stopScroll() {
        currentScrollingStep = 0;
    }

    /**
     * y is shifted by buttonYPosition before mapping into virtual coordinates. The managers run in
     * this order because the outside-area checks may reset the level found by the hit test, and
     * the scroll control reads that level.
     */
    public void processEvent(MotionEvent event, int buttonYPosition) {

        currentTouchPoint = virtualViewTouchEvent.getVirtualCoordinates(new Point((int) event.getX(), (int) (event.getY() - buttonYPosition)));

        switch (event.getAction()) {

            case MotionEvent.ACTION_UP:
                // onSelected runs on the item found by an earlier event, since this event's hit
                // test runs after the switch.
                if (currentTouchedCircleItem != null) {
                    currentTouchedCircleItem.getActionNode().onSelected();
                }
                break;
        }
        manageOnTouchEffect();
        manageTouchOutsideList();
        manageScrollEffect();

    }

    /**
     * Clears every level deeper than levelThatAsk, then fills the next one; -1 refills level 0.
     * When the asking level is the last, nothing is drawn: a non-null list is held for the
     * over-the-top sequence and null cancels it.
     */
    public synchronized void updateCircleList(ArrayList<ActionNode> nodesToAdd, int levelThatAsk) {

        for (int i = levelThatAsk + 1; i < listNodeList.size(); i++) {
            listNodeList.get(i).clear();
        }

        if (levelThatAsk + 1 == listNodeList.size()) {

            if (nodesToAdd != null) {
                Log.v("listOver", "step 1 : we have the new list");
                tempOverCircleList = nodesToAdd;
                circleLevelIsOver = 1;
                outsideAreaEffect.setTopZoneDisplayed(true);
                postInvalidate();

            } else {
                circleLevelIsOver = 0;
                outsideAreaEffect.setTopZoneDisplayed(false);
            }
        } else {
            if (circleLevelIsOver != 0) {
                circleLevelIsOver = 0;
                outsideAreaEffect.setTopZoneDisplayed(false);
            }
            if (nodesToAdd != null) {
                lastCircleLevel = levelThatAsk + 1;
                boolean hasSeparator = false;
                ArrayList<CircleItemDraw> listToFill = listNodeList.get(lastCircleLevel);
                // A list longer than a quarter (more than n/4 + 1, so more than 7 on level 1) gets
                // a separator at index 0, and the level's size then counts it in the window and
                // gap computations.
                if (nodesToAdd.size() > (itemNumberPerLevel.get(lastCircleLevel) / 4) + 1) {
                    hasSeparator = true;
                    listToFill.add(new CircleSeparatorItem(this, lastCircleLevel, getContext()));
                }
                for (ActionNode an : nodesToAdd) {
                    listToFill.add(new CircleItemDraw(this, an, lastCircleLevel));
                }

                computeVisibleInvisibleItems(listNodeList.get(lastCircleLevel), lastCircleLevel);
                // Laid out around selectedItemAngle, the angle of the item last hit.
                computeCoordinate(listNodeList.get(lastCircleLevel), lastCircleLevel, hasSeparator);
                computeTooShortListGap(listNodeList.get(lastCircleLevel), lastCircleLevel);
            }
            postInvalidate();
        }
    }


    /**
     * More items than capacity n hides the surplus: the window starts at n and covers size - n
     * items. Example: 20 items on level 0 hide indices 16 to 19.
     */
    private void computeVisibleInvisibleItems(ArrayList<CircleItemDraw> listItemCircle, int circleLevel) {
        if (listItemCircle.size() > itemNumberPerLevel.get(circleLevel)) {
            firstElementsNotDrawn.set(circleLevel, itemNumberPerLevel.get(circleLevel));
            sizeElementsNotDrawn.set(circleLevel, listItemCircle.size() - itemNumberPerLevel.get(circleLevel));
        } else {
            firstElementsNotDrawn.set(circleLevel, 0);
            sizeElementsNotDrawn.set(circleLevel, 0);
        }
    }

    /**
     * Resets touch and over-the-top state, ends the scroll thread, empties every level but 0 and
     * reloads level 0 from the model.
     */
    public synchronized void cleanAll() {
        currentTouchedCircleItem = null;

        lastCircleLevel = 0;
        circleLevelIsOver = 0;

        currentTouchPoint = new Point(0, 0);
        selectedItemAngle = 0;
        stopScroll();
        // A scrolling thread may be mid-turn on the lists emptied below, so it ends first.
        if (scrollingThread != null) {
            try {
                scrollingThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        for (int i = 1; i < listNodeList.size(); i++) {
            listNodeList.get(i).clear();
        }

        loadModules();

        currentTouchedCircleLevel = -1;
    }

    /**
     * Slides the hidden window one index in the scroll direction with wrap, and moves the item
     * that becomes visible to the spot of the one that becomes hidden. Example, 20 items, first
     * 16, size 4: clockwise, first becomes 17 and item 16 takes item 0's coordinates;
     * counter-clockwise, first becomes 15 and item 19 takes item 15's.
     */
    private void manageVisibleInvisibleItems(int circleLevel, boolean clockwise) {
        if (sizeElementsNotDrawn.get(circleLevel) > 0) {
            int newIndex = (firstElementsNotDrawn.get(circleLevel) + ((clockwise) ? 1 : -1)) % listNodeList.get(circleLevel).size();
            // Java's % keeps the sign, so stepping back from index 0 gives -1, which is wrapped by
            // hand to the last index.
            if (newIndex < 0) {
                newIndex = listNodeList.get(circleLevel).size() - 1;
            }

            int lastDrawnIndex;
            int indexToChange;
            if (!clockwise) {
                lastDrawnIndex = firstElementsNotDrawn.get(circleLevel) - 1;
                if (lastDrawnIndex < 0) {
                    lastDrawnIndex = listNodeList.get(circleLevel).size() - 1;
                }

                indexToChange = (newIndex + sizeElementsNotDrawn.get(circleLevel)) % listNodeList.get(circleLevel).size();
            } else {
                lastDrawnIndex = (firstElementsNotDrawn.get(circleLevel) + sizeElementsNotDrawn.get(circleLevel))
                        % listNodeList.get(circleLevel).size();
                indexToChange = newIndex - 1;
                if (indexToChange < 0) {
                    indexToChange = listNodeList.get(circleLevel).size() - 1;
                }
            }

            firstElementsNotDrawn.set(circleLevel, newIndex);

            listNodeList.get(circleLevel).get(indexToChange).setX(listNodeList.get(circleLevel).get(lastDrawnIndex).getX());
            listNodeList.get(circleLevel).get(indexToChange).setY(listNodeList.get(circleLevel).get(lastDrawnIndex).getY());

        }
    }

    /**
     * For a level with fewer items than its capacity, stores the empty arc a full turn leaves,
     * step × (n - size), and starts from the last item for counter-clockwise moves and the first
     * for clockwise. Example: 10 items on level 0 give 6 × π/8 = 3π/4. Empty or full levels keep
     * their earlier values.
     */
    private void computeTooShortListGap(ArrayList<CircleItemDraw> listItemCircle, int circleLevel) {


        if (listItemCircle.size() < itemNumberPerLevel.get(circleLevel) && listItemCircle.size() > 0) {

            differenceAngles.set(circleLevel, (Math.PI / (itemNumberPerLevel.get(circleLevel) / 2.0))
                    * (itemNumberPerLevel.get(circleLevel) - listItemCircle.size()));
            indexElementAntiHorair.set(circleLevel, listItemCircle.size() - 1);
            indexElementHorair.set(circleLevel, 0);

        }
    }

    /**
     * On each zero crossing of a short level, carries one end item across the empty arc so the
     * list turns like a ring. Counter-clockwise, the item at indexElementAntiHorair moves back by
     * the gap and becomes indexElementHorair, and indexElementAntiHorair steps back with wrap;
     * clockwise mirrors this. Example: 10 items, indexElementAntiHorair 9: item 9 moves by -3π/4,
     * then the indices become 9 and 8.
     */
    private void manageTooShortListGap(ArrayList<CircleItemDraw> listItemCircle, int circleLevel, boolean clockwise) {
        if (listItemCircle.size() < itemNumberPerLevel.get(circleLevel)) {
            if (!clockwise) {

                int currentIndexToChange = indexElementAntiHorair.get(circleLevel);

                CircleItemDraw circleItemDraw = listItemCircle.get(currentIndexToChange);
                double radius = PolarCartesianConverter.getRadiusFromCartesian(circleItemDraw.getX(), circleItemDraw.getY());
                double previousAngle = PolarCartesianConverter.getAngleFromCartesian(circleItemDraw.getX(), circleItemDraw.getY());

                previousAngle -= differenceAngles.get(circleLevel);

                circleItemDraw.setX(PolarCartesianConverter.getXFromPolar(radius, previousAngle));
                circleItemDraw.setY(PolarCartesianConverter.getYFromPolar(radius, previousAngle));

                indexElementHorair.set(circleLevel, currentIndexToChange);

                if (--currentIndexToChange < 0) {
                    currentIndexToChange = listItemCircle.size() - 1;
                }

                indexElementAntiHorair.set(circleLevel, currentIndexToChange);
            } else {
                int currentIndexToChange = indexElementHorair.get(circleLevel);

                CircleItemDraw circleItemDraw = listItemCircle.get(currentIndexToChange);
                double radius = PolarCartesianConverter.getRadiusFromCartesian(circleItemDraw.getX(), circleItemDraw.getY());
                double previousAngle = PolarCartesianConverter.getAngleFromCartesian(circleItemDraw.getX(), circleItemDraw.getY());

                previousAngle += differenceAngles.get(circleLevel);

                circleItemDraw.setX(PolarCartesianConverter.getXFromPolar(radius, previousAngle));
                circleItemDraw.setY(PolarCartesianConverter.getYFromPolar(radius, previousAngle));

                indexElementAntiHorair.set(circleLevel, currentIndexToChange);
                currentIndexToChange = (currentIndexToChange + 1) % listItemCircle.size();
                indexElementHorair.set(circleLevel, currentIndexToChange);
            }
        }
    }

    private void drawDebug(Canvas canvas, Paint paint) {
        paint.setColor(Color.RED);
        canvas.drawRect(0, 200, 200, 500, paint);
        WindowManager windowManager = AOTCContextManager.getInstance().getAotcService().getWindowManager();
        int fullX = Screen.getScreenSize(windowManager).x;
        int fullY = Screen.getScreenSize(windowManager).y;

        // dessin des axes
        paint.setColor(Color.RED);
        canvas.drawLine(fullX, 0, -200, 0, paint); // axe X
        canvas.drawLine(0, fullY, 0, -200, paint);     // axe Y

        paint.setColor(Color.GREEN);
        Point a = new Point(virtualViewDraw.getRealCoordinates(new Point(fullX, 0)));
        Point b = new Point(virtualViewDraw.getRealCoordinates(new Point(-200, 0)));
        Point c = new Point(virtualViewDraw.getRealCoordinates(new Point(0, fullY)));
        Point d = new Point(virtualViewDraw.getRealCoordinates(new Point(0, -200)));
        canvas.drawLine(a.x, a.y, b.x, b.y, paint); // axe X
        canvas.drawLine(c.x, c.y, d.x, d.y, paint);  // axe Y


        paint.setColor(Color.BLUE);
        canvas.drawLine(150, 200, 250, 200, paint); // axe X
        canvas.drawLine(200, 150, 200, 250, paint); // axe Y

        // dessin des caractéristiques des vues "virtualView"
        paint.setColor(Color.YELLOW);
        Point a1 = new Point(virtualViewDraw.getRealCoordinates(new Point(200, 50)));
        Point b1 = new Point(virtualViewDraw.getRealCoordinates(new Point(200, -50)));
        Point c1 = new Point(virtualViewDraw.getRealCoordinates(new Point(250, 0)));
        Point d1 = new Point(virtualViewDraw.getRealCoordinates(new Point(150, 0)));
        canvas.drawLine(a1.x, a1.y, b1.x, b1.y, paint); // axe X
        canvas.drawLine(c1.x, c1.y, d1.x, d1.y, paint); // axe Y

        // dessin de l'itemZone touché
        paint.setColor(Color.DKGRAY);
        Point a2 = new Point(virtualViewDraw.getRealCoordinates(new Point(currentTouchPoint.x - 50, currentTouchPoint.y)));
        Point b2 = new Point(virtualViewDraw.getRealCoordinates(new Point(currentTouchPoint.x + 50, currentTouchPoint.y)));
        Point c2 = new Point(virtualViewDraw.getRealCoordinates(new Point(currentTouchPoint.x, currentTouchPoint.y - 50)));
        Point d2 = new Point(virtualViewDraw.getRealCoordinates(new Point(currentTouchPoint.x, currentTouchPoint.y + 50)));
        canvas.drawLine(a2.x, a2.y, b2.x, b2.y, paint);
        canvas.drawLine(c2.x, c2.y, d2.x, d2.y, paint);
    }

    public AOTCMainView getAotcMainView() {
        return aotcMainView;
    }
}
