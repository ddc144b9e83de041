/*
 * Routes a friend-picker event from native code to the social-api ResultCallback passed as obj,
 * choosing the branch by the payload's case string. Picked or invited user ids are copied from a
 * JSON array into an ArrayList of strings and handed to onResult, and a dismiss calls onComplete.
 * The method returns true only for a dismiss or an unrecognised case, and false after picks or
 * invites.
 */
package com.ralnevan.android;

import com.ralnevan.android.util.Logger;
import com.ralnevan.android.util.ObjectRegistry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class FriendPickerCallback implements ResultCallback {

    @SuppressWarnings("unused")
    @Override
    public boolean onResult(boolean success, JSONObject payload,
                             Object obj) {

        boolean dismissed = false;

        Logger.verbose("JNIProxy", "onComplete:");
        com.ralnevan.android.social.api.ResultCallback completeCommand =
                (com.ralnevan.android.social.api.ResultCallback) obj;

        // A missing case key matches none of the three strings and lands in the warning branch.
        String resultCase = payload.optString("case");
        if (resultCase.equals("on_picked")) {
            Logger.verbose("JNIProxy", "\tonPicked().");

            ObjectRegistry objectRegistry = ObjectRegistry.getInstance();

            List pickedIds = new ArrayList();

            // Requires picked_user_ids to be present as a JSON array in the payload.
            JSONArray array = payload.optJSONArray("picked_user_ids");

            for (int i = 0; i < array.length(); i++) {
                // optString turns non-string elements, such as numbers, into their string form.
                String id = array.optString(i);
                pickedIds.add(id);
            }
            completeCommand.onResult((ArrayList) pickedIds);
        } else if (resultCase.equals("on_invite_sent")) {
            Logger.verbose("JNIProxy", "\toInviteSent().");
            ArrayList pickedIds = new ArrayList();

            // The invite branch reads user_ids, not picked_user_ids.
            JSONArray array = payload.optJSONArray("user_ids");

            for (int i = 0; i < array.length(); i++) {
                String id = array.optString(i);
                pickedIds.add(id);
            }
            ((com.ralnevan.android.social.api.ResultCallback) obj).onResult(pickedIds);
        } else if (resultCase.equals("dismiss")) {
            Logger.verbose("JNIProxy", "\tonDismiss().");
            completeCommand.onComplete();
            dismissed = true;
        } else {
            Logger.warn("JNIProxy", "unknown onFriendPickerComplete type:" + resultCase);
            dismissed = true;
        }
        return dismissed;
    }

}
