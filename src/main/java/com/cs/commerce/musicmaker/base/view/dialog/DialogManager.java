/*
 * Process-wide record of which dialogs are showing, grouped by context. The key is the hash of the
 * innermost base context behind any ContextWrapper chain. Each entry is a set of
 * "className_hashCode" strings for that context. add and remove are synchronized, and emptied sets
 * stay in the map, so hasShowingDialog checks for a non-empty set.
 */
package com.cs.commerce.musicmaker.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DialogManager {

    private Map<Integer, Set<String>> showingDialogs = new HashMap<>();

    private static DialogManager instance;

    private DialogManager() {

    }

    public static DialogManager getInstance() {
        if (instance == null) {
            synchronized (DialogManager.class) {
                if (instance == null) {
                    instance = new DialogManager();
                }
            }
        }
        return instance;
    }

    public synchronized void addDialog(Context context, Dialog dialog) {
        if (context == null || dialog == null) {
            return ;
        }
        // Every context that unwraps to the same base context shares one entry.
        int key = getContextKey(context);
        Set<String> set = showingDialogs.get(key);
        if (set == null) {
            set = new HashSet<>();
            showingDialogs.put(key, set);
        }
        // Showing the same dialog twice leaves one entry because the set ignores duplicates.
        String dialogName = getDialogKey(dialog);
        set.add(dialogName);
    }

    public synchronized void removeDialog(Context context, Dialog dialog) {
        if (context == null || dialog == null) {
            return ;
        }
        Set<String> set = showingDialogs.get(getContextKey(context));
        if (set != null) {
            set.remove(getDialogKey(dialog));
        }
    }

    public boolean hasShowingDialog(Context context) {
        if (context == null) {
            return false;
        }
        Set<String> set = showingDialogs.get(getContextKey(context));
        return set != null && !set.isEmpty();
    }

    public Set<String> getShowingDialogs(Context context) {
        // This returns the live set held in the map, not a copy.
        return context == null ? null : showingDialogs.get(getContextKey(context));
    }

    private int getContextKey(Context context) {
        // Unwrapping continues until the context is not a ContextWrapper. Since Activity is itself
        // a ContextWrapper, both an activity and a theme wrapper around it resolve to the
        // activity's base context.
        return context == null ? -1 : 
        	(context instanceof ContextWrapper ? getContextKey(((ContextWrapper)context).getBaseContext()) : context.hashCode());
    }

    private String getDialogKey(Dialog dialog) {
        // The class name joined with the identity hash tells apart two dialogs of the same class.
        return dialog == null ? null : (dialog.getClass().getName()+"_"+dialog.hashCode());
    }
}
