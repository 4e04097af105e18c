/*
 * Polls the API for messages after a cursor on each timer tick. While the connection status is not
 * "connected", it replays each fetched page to a listener one message at a time. The cursor is the
 * timestamp and message id held in this task. After a page arrives, the id moves to the page's
 * last message and is also handed to ConnectionController and PreferenceHelper, and the timestamp
 * drops to 0. Each page is then paced out by its own Timer, spread over the polling interval from
 * PollManager.
 */
package com.beldetro.pro.core;

import com.beldetro.pro.exceptions.BeldeTroException;
import com.beldetro.pro.helpers.Logger;
import com.beldetro.pro.models.BaseMessage;
import com.beldetro.pro.repo.SettingsRepo;
import com.beldetro.pro.utils.BeldeTroUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageTimerTask extends TimerTask {

    private static final String TAG = "MessageTimerTask";
    /**
     * Passed to every poll as the limit on the page size.
     */
    private static final int LIMIT = 100;
    /**
     * Passed to pollMessages unchanged on every poll.
     */
    private static final String AFFIX = "append";
    private BeldeTro.MessageReceivedListener messageReceivedListener;
    /**
     * The poll cursor starts from the constructor's values. Both fields are rewritten after a
     * non-empty page, so the same scheduled task resumes from the last message on later ticks.
     */
    private long timestamp = 0;
    private int messageId = 0;

    public MessageTimerTask(long timestamp, int messageId, BeldeTro.MessageReceivedListener messageReceivedListener) {
        this.messageId = messageId;
        this.timestamp = timestamp;
        this.messageReceivedListener = messageReceivedListener;
    }

    @Override
    public void run() {
        // Settings are read on each tick and used only to pace this tick's page. The poll period
        // itself was fixed when PollManager scheduled the task.
        final Settings settings = SettingsRepo.getSettings();
        ApiConnection.getInstance().pollMessages(timestamp, messageId, LIMIT, AFFIX, new ApiConnection.APIConnectionListener() {
            @Override
            public void onResponse(String response, BeldeTroException e) {
                // A failed request is only logged, and the cursor stays the same, so the next tick
                // sends the same request.
                if (e != null) {
                    Logger.error(TAG, e.getMessage());
                } else {
                    try {
                        JSONArray responseDataArray = new JSONObject(response).getJSONArray("data");
                        if (responseDataArray.length() == 0) {
                            Logger.error(TAG, "No Messages fetched in polling");
                        } else {
                            Logger.error(TAG, "Messages fetched : " + responseDataArray.length());
                            // if the connection is already established, the fetched messages are not piped
                            if (!(BeldeTro.getConnectionStatus().equalsIgnoreCase("connected"))) {
                                // The last entry is taken as the newest. For example, a page whose
                                // entries have ids 10, 11 and 12 moves messageId to 12 for the
                                // next poll.
                                final BaseMessage baseMessage = MessageHelper.processMessage(responseDataArray.getJSONObject(responseDataArray.length() - 1));
                                messageId = baseMessage.getId();
                                ConnectionController.getInstance().setLastReceivedMesssageId(baseMessage.getId());
                                PreferenceHelper.saveLastDeliveredMessageId(baseMessage.getId());
                                // Once an id is known, later polls send timestamp 0 along with the
                                // new messageId.
                                timestamp = 0;
                                // The array is non-empty here, so size is at least 1 and
                                // interval/size cannot divide by zero.
                                dispatchMessages(responseDataArray,PollManager.pollingInterval(settings),responseDataArray.length());
                            }else{
                                Logger.error(TAG,"Messages not piped as WS connected");
                            }
                        }
                    } catch (JSONException vde) {
                        vde.printStackTrace();
                        Logger.error(TAG, vde.getMessage());
                    }
                }
            }
        });
    }


    /**
     * Sends one message per tick, evenly spaced over interval ms, with the first sent at once.
     * Example: interval 5000 and 20 messages give a message every 250 ms; the spacing is at least
     * 1 ms, as the timer takes no shorter period.
     */
    private void dispatchMessages(final JSONArray dataArray,int interval, final int size){
        // With the 5000 ms default and a page of 100, the spacing is 50 ms. Integer division
        // rounds down, so 5000 over 3 messages gives 1666 ms.
        int dispatchInterval = Math.max(1, interval/size);
        Logger.error(TAG,"dispatchInterval set to : "+ dispatchInterval);
        // A new Timer is made for each page, so its messages are sent from that timer's thread,
        // apart from the polling timer.
        final Timer messageDispatchTimer = new Timer();
        messageDispatchTimer.scheduleAtFixedRate(new TimerTask() {
            // Index of the next entry to send. It is read and advanced only inside this TimerTask.
            public int counter = 0;
            public void run() {
                try {
                    Logger.error(TAG,"Counter value  : "+ counter);
                    JSONObject messageObject = dataArray.getJSONObject(counter);
                    BaseMessage baseMessage = MessageHelper.processMessage(messageObject);

                    String resource = null;
                    // The resource comes from the entry's own data object, not from the response.
                    // An entry without that object throws JSONException, so the entry is skipped.
                    if(messageObject.getJSONObject("data").has("resource")){
                        resource= messageObject.getJSONObject("data").getString("resource");
                    }
                    // Entries without a resource are delivered. Entries whose resource equals
                    // getResource(false), ignoring case, are not.
                    if(resource == null) {
                        messageReceivedListener.onMessageReceived(baseMessage);
                    }else if(!resource.equalsIgnoreCase(BeldeTroUtils.getResource(false))){
                        messageReceivedListener.onMessageReceived(baseMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.error(TAG,e.getMessage());
                } finally {
                    // A message that fails to parse is passed over too. After the last message the
                    // timer is cancelled, so each fetched page gets its own timer that stops by itself.
                    counter++;
                    if(counter == size){
                        counter = 0;
                        messageDispatchTimer.cancel();
                        messageDispatchTimer.purge();
                    }
                }
            }
        }, 0, dispatchInterval);

    }
}
