/*
 * Shows an undo bar asking the user to confirm sending a text message, taken from the "message"
 * extra, to the "number" extra, naming the "name" extra in the prompt. When the countdown message
 * fires or the screen is tapped, toastTimeEnded starts a background thread that sends the SMS,
 * unless undo was pressed. sendMessage registers a receiver for the send result that shows a toast
 * and, on success, writes the message to the SMS outbox. The activity finishes right after
 * starting the send and does not wait for the result.
 */
package com.nf28.aotc.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.nf28.aotc.AOTCContextManager;
import com.nf28.aotc.R;
import com.nf28.aotc.undo_bar.UndoBarController;

public class UndoBarSendMessage extends Activity implements UndoBarController.UndoListener {

    private UndoBarController mUndoBarController;
    private FrameLayout rootLayout;
    private String message;
    private String name;
    private String number;
    private boolean toastCanceled;
    /**
     * Set once a send thread has been started and never reset, so the tap and the timer together
     * produce at most one send per activity.
     */
    private boolean alreadySent;
    private Handler handler;
    private static final int TOASTTIMEENDED = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_undo);

        toastCanceled=false;

        Bundle extras = getIntent().getExtras();
        if(extras ==null){
            finish();
        }
        else {
            message = extras.getString("message");
            number = extras.getString("number");
            name = extras.getString("name");
            handler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case TOASTTIMEENDED:
                            toastTimeEnded();
                    }
                    super.handleMessage(msg);
                }
            };
            mUndoBarController = new UndoBarController(findViewById(R.id.undobar), this);
            // The prompt is the message placed between two string resources, followed by a space,
            // the contact name and a question mark.
            mUndoBarController.showUndoBar(
                    false,
                    getString(R.string.undo_send_message_1)+message+getString(R.string.undo_send_message_2)+" "+name+"?",
                    null);
            // Same delay as the app-launch screen: hide delay plus short animation time plus 200
            // ms. The tap listener below does not remove this message, so it still fires later and
            // relies on alreadySent.
            handler.sendEmptyMessageDelayed(TOASTTIMEENDED,getResources().getInteger(R.integer.undobar_hide_delay)
                    +getResources().getInteger(android.R.integer.config_shortAnimTime)+200);

            // tapping the screen ends the countdown immediately
            rootLayout = (FrameLayout) findViewById(R.id.root_layout);
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toastTimeEnded();
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mUndoBarController.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mUndoBarController.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onUndo(Parcelable token) {
        toastCanceled=true;
        finish();
    }

    private void toastTimeEnded(){
        // Nothing is sent after undo. alreadySent is set here on the main thread, where the tap and
        // the timer both arrive, so a second call never starts a second send.
        if (!toastCanceled && !alreadySent){
            alreadySent=true;
            // The SMS call runs off the main thread. finish() below is called without waiting for
            // it, so sendMessage must not depend on this activity staying alive.
            Thread messageThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    sendMessage();
                }
            });
            messageThread.start();
        }
        finish();
    }

    /**
     * Wires a broadcast PendingIntent with action "SMS_SENT" to a receiver registered just before
     * the send. SmsManager fires that intent once it knows the outcome, and the receiver reports
     * it. Everything is registered on the context held by AOTCContextManager rather than on this
     * activity, which has usually finished by the time the result arrives.
     */
    private void sendMessage() {
        String SENT = "SMS_SENT";
        // Request code 0 and flags 0. The intent carries only the action, which is also the
        // receiver's filter.
        PendingIntent sentPI = PendingIntent.getBroadcast(AOTCContextManager.getInstance().getContext(), 0, new Intent(SENT), 0);
        BroadcastReceiver sentReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (getResultCode())
                {
                    // Although written first, default catches every result code not listed below,
                    // including Activity.RESULT_OK. Only those codes are treated as sent and
                    // copied to the outbox.
                    default:
                        Toast.makeText(AOTCContextManager.getInstance().getContext(), getString(R.string.conversation_message_sent),
                                Toast.LENGTH_LONG).show();
                        // add sms to outbox
                        ContentValues values = new ContentValues();
                        // The outbox row holds just the "address" and "body" columns. It is
                        // inserted only after the sent broadcast reports a result outside the four
                        // error codes.
                        values.put("address", number);
                        values.put("body", message);
                        AOTCContextManager.getInstance().getContext().getContentResolver().insert(Uri.parse("content://sms/outbox"), values);
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        Toast.makeText(AOTCContextManager.getInstance().getContext(), getString(R.string.conversation_message_failed),
                                Toast.LENGTH_LONG).show();
                        break;
                }
                // Each send registers its own receiver, which removes itself after handling the
                // first matching broadcast.
                context.unregisterReceiver(this);
            }
        };
        AOTCContextManager.getInstance().getContext().registerReceiver(sentReceiver, new IntentFilter(SENT));
        //---sends an SMS message--
        try {
            SmsManager smsManager = SmsManager.getDefault();
            // No delivery intent is passed, so only the sent result is reported. If this call
            // throws, a failure toast is shown from the main thread and the receiver, which no
            // broadcast will reach, is unregistered.
            smsManager.sendTextMessage(number, null, message, sentPI, null);
        }catch (Exception ex){
            AOTCContextManager.getInstance().getContext().unregisterReceiver(sentReceiver);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AOTCContextManager.getInstance().getContext(), "Message non envoyé", Toast.LENGTH_LONG).show();
                }
            });
            ex.printStackTrace();
        }
    }

}
