package com.nf28.aotc.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nf28.aotc.AOTCContextManager;
import com.nf28.aotc.R;
import com.nf28.aotc.activity.MainActivity;
import com.nf28.aotc.module.CircleListModel;
import com.nf28.aotc.user_interface.listener.OnStateChangeListener;
import com.nf28.aotc.user_interface.view.AOTCMainView;
import com.nf28.aotc.user_interface.view.CircleListView;
import com.nf28.aotc.user_interface.view.Screen;
import com.nf28.aotc.user_interface.view.VirtualView;

/**
 * Le service principal de AOTC définissant l'application
 */
public class AOTCService extends Service implements View.OnTouchListener, OnStateChangeListener {
    private static final int NOTIFICATION_ID = 69;
    private static final String AOTCServiceActionsTag = "AOTCService";

    /**
     * Le gestionnaire de surface de vue permettant de vue et détruire de la future vue
     */
    private WindowManager windowManager;

    /**
     * Binder fourni au client sur demande de bind
     */
    private final IBinder mBinder = new LocalBinder();

    /**
     * Vue définissant le bouton qui va lancer l'affichage de la liste (de tous les cercles). A bouger avec le doigt.
     */
    private ImageButton launcherButton;

    /**
     * Vue principale, regroupant le fond transparent qui recouvre le reste de la vue.
     * Répond aux appuis sur l'écran pour déclencher une action.
     * Doit posséder une taille maximale, pour diminuer les placements EN DURE
     * Normalement, ne contient pas la liste (ses sous vues)
     */
    private AOTCMainView aotcMainView;

    /**
     * endroit ou l'affichage de la liste des cercles est géré
     */
    private CircleListView circleListView;
    private boolean circleListViewVisible;

    /**
     * Une vue placée à 0,0 du windows manager, pour mesurer la taille de la barre de statut (si elle est visible)
     */
    private View bottomLeftView;

    /**
     * booleen permettant de savoir si la vue principale a été ajoutée
     */
    private boolean viewAdded;

    /**
     * indique si on veut faire bouger la vue bouton à la souris
     */
    private boolean editPlacementMode;
    private float downY;
    private float downX;

    /**
     * L'endroit ou le service pourra être thread safe si besoin (runOnAOTCThread())
     */
    private Handler handler;

    /**
     * offsets entre le "coup de doigt" possé sur le bouton, par rapport à la position du centre du bouton, pour permettre d'avoir
     * un déplacement fluide dans tous les cas
     */
    private float offsetY;
    private float offsetX;

    /**
     * bouleen pour savoir si on a déplacé le bouton qui sert à lancer les cercles
     */
    private boolean moving;

    /**
     * position initiale de la vue bouclier lors du dernier "coup de doigt"
     */
    private int originalYPos;
    private int originalXPos;

    /**
     * position courant du bouton sur l'écran
     */
    private int currentYPosition;

    @Override
    public void onCreate() {
        Log.v(AOTCServiceActionsTag, "Creation du service...");
        // The handler is bound to the thread that runs onCreate. runOnAOTCThread depends on it and
        // must not be called before creation.
        handler = new Handler();

        // initContext must run first because initInterface reads windowManager and the
        // AOTCContextManager instance it sets up.
        initContext();
        initInterface();
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int retour;
        // With notifications enabled, the service runs in the foreground and is not recreated
        // after being killed. Otherwise it keeps the base class's default restart behaviour.
        if (AOTCContextManager.getInstance().isNotificationEnabled()) {
            runAsForeground();
            retour = Service.START_NOT_STICKY;
        } else {
            retour = super.onStartCommand(intent, flags, startId);
        }
        return retour;
    }

    public AOTCService() {
    }

    @Override
    public IBinder onBind (Intent pIntent) {
        return mBinder;
    }

    /**
     * Lancé à la destruction du service.
     * Réalise le nettoyage des éléments créés par le service.
     * Essaye de nettoyer et détruire le bouton, si le client ne s'en est pas déjà chargé
     * Essaye de nettoyer les éléments d'interface utilisateur au cas ou le client ne l'ait pas fait
     */
    @Override
    public void onDestroy() {
        Log.v(AOTCServiceActionsTag, "Destruction du service...");
        // The null checks skip removal when removeButton or an earlier teardown already cleared
        // the field.
        if(launcherButton != null) {
            removeButton();
            launcherButton = null;
        }

        if(aotcMainView != null) {
            removeAOTCMainView();
            aotcMainView = null;
        }
        // This removes the foreground notification. If the service never went foreground, it has
        // no effect.
        stopForeground(true);

        super.onDestroy();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The overlays are torn down and rebuilt, so the radius and positions are recomputed from
        // the new screen size.
        removeAOTCMainView();
        removeButton();
        restart();
    }

    /**
     * Initialise le context du service AOTC
     */
    public void initContext() {
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        AOTCContextManager.initialize(this);
        // Each service creation starts with a fresh, empty circle list model.
        AOTCContextManager.getInstance().setCircleListModel(new CircleListModel());
    }

    /**
     * Initialise l'interface utilisateur :
     *  - place le bouton de lancement des cercles
     *  - initialise la vue permettant d'afficher et gérer la liste des cercles
     */
    private void initInterface() {
        // A value of -1 means no configured radius, so the real screen width is used instead.
        int maximumRadius = AOTCContextManager.getInstance().getMaximumRadius();
        if(maximumRadius == -1)
            maximumRadius = Screen.getRealScreenSize(windowManager).x;

        aotcMainView = new AOTCMainView(
                this,
                AOTCContextManager.getInstance().getNumberOfCircles(),
                maximumRadius,
                AOTCContextManager.getInstance().isCircleListViewOnLeft(),
                AOTCContextManager.getInstance().getCircleListModel());

        AOTCContextManager.getInstance().setMainView(aotcMainView);
        circleListView = aotcMainView.getCircleListView();
        circleListViewVisible = false;
        circleListView.setOnStateChangeListener(this);
        circleListView.setOnTouchListener(this);


        launcherButton = new ImageButton(this);
        launcherButton.setOnTouchListener(this);
        launcherButton.setPadding(0, 0, 0, 0);
        placeButton();
    }

    /**
     * Place le bouton à l'endroit où il a été demandé, côté gauche, côté droit
     */
    private void placeButton() {
        // NOT_FOCUSABLE and NOT_TOUCH_MODAL let key input and touches outside the button reach the
        // windows underneath. TYPE_SYSTEM_ALERT needs the overlay permission.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);

        // Both branches make the background transparent, and only the visible mode sets an icon.
        // In hidden mode the button is an invisible touch area of the same size.
        if(AOTCContextManager.getInstance().isLauncherButtonVisible()) {
            launcherButton.setBackgroundColor(this.getResources().getColor(R.color.transparent));
            if (AOTCContextManager.getInstance().isCircleListViewOnLeft()) {
                launcherButton.setScaleType(ImageView.ScaleType.FIT_START);
                launcherButton.setImageResource(R.drawable.launch_icon_2_left);
            } else {
                launcherButton.setScaleType(ImageView.ScaleType.FIT_END);
                launcherButton.setImageResource(R.drawable.launch_icon_2);
            }
        }
        else
            launcherButton.setBackgroundColor(this.getResources().getColor(R.color.transparent));

        // The button is anchored on the same side as the list, at the bottom.
        if(AOTCContextManager.getInstance().isCircleListViewOnLeft())
            params.gravity = Gravity.START|Gravity.BOTTOM;
        else
            params.gravity = Gravity.END|Gravity.BOTTOM;

        params.height = getResources().getDimensionPixelSize(R.dimen.button_widgth);
        params.width = getResources().getDimensionPixelSize(R.dimen.button_height);
        windowManager.addView(launcherButton, params);
        currentYPosition = params.y;

        // A value of -1 means no saved position, so the button stays on the bottom edge with y =
        // 0, which currentYPosition then keeps.
        if(AOTCContextManager.getInstance().getYPosition() != -1) {
            WindowManager.LayoutParams paramsBis = (WindowManager.LayoutParams) launcherButton.getLayoutParams();
            currentYPosition = AOTCContextManager.getInstance().getYPosition();
            paramsBis.y = currentYPosition;
            windowManager.updateViewLayout(launcherButton, paramsBis);
        }

        // This zero-size view is anchored at the bottom-left corner. In ACTION_MOVE its on-screen
        // Y is the reference for converting drag coordinates into a bottom-relative y.
        bottomLeftView  = new View(this);
        WindowManager.LayoutParams bottomLeftParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        bottomLeftParams.gravity = Gravity.LEFT|Gravity.BOTTOM;
        bottomLeftParams.x = 0;
        bottomLeftParams.y = 0;
        bottomLeftParams.width = 0;
        bottomLeftParams.height = 0;
        windowManager.addView(bottomLeftView,bottomLeftParams);


    }

    /**
     * Supprime le bouton et la vue bottomLeftView placée avec lui
     */
    private void removeButton() {
        try {
            windowManager.removeView(launcherButton);
            windowManager.removeView(bottomLeftView);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The field is nulled even if removal fails. The button must be recreated through
            // initInterface before touches that use it arrive again.
            launcherButton = null;
        }
    }

    /**
     * Place la vue AOTCMainView, si elle n'a pas déjà été placée
     */
    private void placeAOTCMainView() {
        if(!viewAdded) {
            // This overlay covers the whole screen, including the status and navigation bar areas.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);
            try { // ne réussira pas si la vue a déjà été ajoutée : exception IllegalStateException
                windowManager.addView(aotcMainView, params);
                viewAdded = true;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * nettoie la vue principale et supprime
     */
    private void removeAOTCMainView() {
        try {
            // The flag is cleared before removal, so touch forwarding stops even if removeView
            // throws. That happens on every UP or CANCEL when the view was never added.
            circleListViewVisible = false;
            windowManager.removeView(aotcMainView);
            viewAdded = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Réagit aux évenements de toucher
     * @param view La {@link View} du windows manager, le bouton launcherButton ou la liste cercle
     * @param motionEvent le touché déclenché
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Any touch on the list closes the whole main view, and the event is still reported as
        // handled.
        if(view == circleListView) {
            removeAOTCMainView();
        } else {
            // TODO implémenter essaye d'implémenter allègement de la gestion de l'event (coordonnées et action)
            if (circleListViewVisible)
                // A chaque (?) envoi d'event, défini les nouvelles coordonnées du launcher au CircleListView
                circleListView.processEvent(motionEvent, currentYPosition);
                // Passer seulement le dx et le dt
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // These are view-relative coordinates used only for the slide distance.
                    // Dragging uses raw screen coordinates instead.
                    downX = motionEvent.getX();
                    downY = motionEvent.getY();
                    if (editPlacementMode) {
                        float rawX = motionEvent.getRawX();
                        float rawY = motionEvent.getRawY();
                        moving = false;
                        int location[] = new int[2];
                        launcherButton.getLocationOnScreen(location);
                        originalXPos = location[0];
                        originalYPos = location[1];
                        // These offsets keep the point under the finger fixed relative to the
                        // button's top-left corner on screen while it is dragged.
                        offsetX = originalXPos - rawX;
                        offsetY = originalYPos - rawY;
                    } else if(AOTCContextManager.getInstance().getLaunchMode() == AOTCContextManager.LAUNCH_MODE_TOUCH) { // lancement au toucher
                        placeAOTCMainView();
                    }
                }
                break;
                // Lifting the finger always closes the main view, whatever the launch mode.
                case MotionEvent.ACTION_UP: {
                    removeAOTCMainView();
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    if(editPlacementMode) {
                        int[] bottomLeftLocationOnScreen = new int[2];
                        bottomLeftView.getLocationOnScreen(bottomLeftLocationOnScreen);
                        System.out.println("bottomLeftY=" + bottomLeftLocationOnScreen[1]);
                        System.out.println("originalY=" + originalYPos);
                        float rawX = motionEvent.getRawX();
                        float rawY = motionEvent.getRawY();
                        WindowManager.LayoutParams params = (WindowManager.LayoutParams) launcherButton.getLayoutParams();
                        int newX = (int) (offsetX + rawX);
                        int newY = (int) (offsetY + rawY);
                        // While the finger has moved less than 1 px on both axes and no drag has
                        // started, the event is left unhandled, so a plain tap never shifts the
                        // button. Once moving is true, every move updates the layout.
                        if (Math.abs(newX - originalXPos) < 1 && Math.abs(newY - originalYPos) < 1 && !moving) {
                            return false;
                        }
                        // The button's gravity is BOTTOM, so params.y counts upward from the
                        // bottom edge that bottomLeftView marks to the button's bottom edge, newY
                        // being its top edge. For example, with bottomLeftY = 1800, newY = 1500 and
                        // a 150 px button, y = 150. This value also becomes currentYPosition,
                        // which is read when centring the list and by getCurrentYPosition.
                        params.y = -newY - params.height + bottomLeftLocationOnScreen[1];
                        currentYPosition = params.y;

                        Log.i(AOTCServiceActionsTag, "newY = " + newY);
                        Log.i(AOTCServiceActionsTag, "newX = " + newX);
                        Log.i(AOTCServiceActionsTag, "bottomLeftLocationOnScreen[1] = " + bottomLeftLocationOnScreen[1]);
                        Log.i(AOTCServiceActionsTag, "originalYPos = " + originalYPos);
                        windowManager.updateViewLayout(launcherButton, params);
                        moving = true;
                    } else if(AOTCContextManager.getInstance().getLaunchMode() == AOTCContextManager.LAUNCH_MODE_DRAG) { // lancement au glissement
                        // On projete la norme sur un axe suivant lequel on déclarera le doigt déployé
                        double deplacement = Math.sqrt((downX - motionEvent.getX())*(downX - motionEvent.getX())
                                + (downY - motionEvent.getY())*(downY - motionEvent.getY()));
                        // The finger's distance from the down point, after Screen.pxFromDp, must
                        // exceed 50 before the main view is shown. Later moves call
                        // placeAOTCMainView again, but viewAdded makes those calls do nothing.
                        if (Screen.pxFromDp(AOTCContextManager.getInstance().getContext(), deplacement) > 50) { // seuil de glissement
                            placeAOTCMainView();
                        }
                    }
                }
                break;
                case MotionEvent.ACTION_CANCEL: {
                    removeAOTCMainView();
                }
                break;

                default:
                    break;
            }
        }
        return true;
    }

    @Override
    public void onCircleListViewReady() {
        // Until this callback runs, touch events are not forwarded to the list.
        circleListViewVisible = true;
    }

    /**
     * Transmet rapidement l'information d'affichage d'une vue, nécessaire pour le bon fonctionnement de la liste
     * @param circleListViewSize
     *        La position de la vue en px sur l'écran
     * @param circleListViewDrawingCenter
     *        La position du centre du cercle à tracer sur la vue
     * @return
     *        une VirtualView définissant une vue virtuelle
     */
    // XXX essayer de changer l'affection pour alléger Service
    @Override
    public VirtualView virtualViewTouchRequired(Point circleListViewSize, Point circleListViewDrawingCenter) {
        int diffScreenVsFullScreenListY = Screen.getRealScreenSize(windowManager).y-circleListViewSize.y;
        // Variable intermédiaire permettant le calcul du X ou du Y suivant le côté où sera placé
        // la liste de cercles
        int realLauncherButtonY;
        VirtualView virtualViewTouchEventFromOutside;

        // This reduces to the list height minus the button height. For example, screen 1920 and
        // list 1800 give a diff of 120, and a 150 px button gives 1920 - 150 - 120 = 1650. The
        // drawing centre is then expressed relative to the button's corner.
        realLauncherButtonY= Screen.getRealScreenSize(windowManager).y - launcherButton.getHeight() - diffScreenVsFullScreenListY ;
        if(AOTCContextManager.getInstance().isCircleListViewOnLeft()) {
            int realLauncherButtonX = 0;
            virtualViewTouchEventFromOutside = new VirtualView(
                    new Point(
                            circleListViewDrawingCenter.x - realLauncherButtonX,
                            circleListViewDrawingCenter.y - realLauncherButtonY),
                    false,
                    true
            );
        } else {
            // On the right side the button's left edge is the screen width minus its width. For
            // example, 1080 - 150 = 930.
            int realLauncherButtonX = Screen.getRealScreenSize(windowManager).x - launcherButton.getWidth();
            virtualViewTouchEventFromOutside = new VirtualView(
                    new Point(
                            circleListViewDrawingCenter.x - realLauncherButtonX,
                            circleListViewDrawingCenter.y - realLauncherButtonY),
                    true,
                    true
            );
        }
        return virtualViewTouchEventFromOutside;
    }

    public WindowManager getWindowManager() {
        return windowManager;
    }

    public ImageButton getLauncherButton() {
        return launcherButton;
    }

    /**
     * redémarre complétement le service, sans prévenir les utilisateurs
     */
    public void restart() {
        removeButton();
        initInterface();
    }

    public void runOnAOTCThread(Runnable r) {
        handler.post(r);
    }

    /**
     * Clase permettant à l'objet de la classe Binder de retourner l'objet AOTCContextManager à l'activité client
     */
    public class LocalBinder extends Binder {
        /**
         * retourne l'instance actuelle de AOTCContextManager
         */
        public AOTCContextManager getAOTCContextManager() {
            return AOTCContextManager.getInstance();
        }
    }


    /**
     * permet d'écrire la transformation d'une couleur avec une matrice de couleur
     * donc pas utile pour le moment, mais peut servir à une future revue des couleurs
     */
    private void changeDrawableColor(Drawable drawable, int color) {
        int r, g, b;

        r = (color & 0xff0000) / 0xffff;
        g = (color & 0x00ff00) / 0x00ff;
        b = color & 0x0000ff;

        float[] mat =
                {
                        0, 0, 0, 0, r,
                        0, 0, 0, 0, g,
                        0, 0, 0, 0, b,
                        0, 0, 0, 1, 1
                };

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(mat);
        drawable.setColorFilter(filter);
    }


    public boolean isEditPlacementMode() {
        return editPlacementMode;
    }

    public void setEditPlacementMode(boolean editPlacementMode) {
        this.editPlacementMode = editPlacementMode;
    }

    public int getCurrentYPosition() {
        return currentYPosition;
    }

    public void setCurrentYPosition(int currentYPosition) {
        this.currentYPosition = currentYPosition;
    }

    /**
     * Transforme le service en service de premier plan
     */
    private void runAsForeground(){
        Intent notificationIntent = new Intent(this, MainActivity.class);
        // Tapping the notification opens MainActivity.
        PendingIntent pendingIntent=PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(getString(R.string.notification_title))
                .setContentText(getString(R.string.notification_description))
                .setContentIntent(pendingIntent)
                .setColor(getResources().getColor(R.color.colorAccent))
                .build();
        // The same NOTIFICATION_ID must be used to update or remove this notification.
        startForeground(NOTIFICATION_ID, notification);
    }
}
