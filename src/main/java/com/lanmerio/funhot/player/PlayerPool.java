/*
 * Keeps a process-wide pool of inflated QkmPlayerView instances. Each view is tagged with a
 * caller-chosen state string, held at the same index in a parallel list. obtainView hands out the
 * first view tagged "idle", or inflates and appends a new one, and detaches it from any parent.
 * findView looks a view up by its tag, releaseView resets views and tags them "idle" again for
 * reuse, and releaseAll destroys every view and empties the pool.
 */
package com.lanmerio.funhot.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.qukan.media.player.QkmPlayerView;
import com.lanmerio.funhot.R;

import java.util.ArrayList;
import java.util.List;

public class PlayerPool {
    private static final String IDLE_STATE = "idle";
    private List<QkmPlayerView> playerViews;
    private List<String> playerStates;
    /**
     * Number of slots in both lists; every loop runs to this value, so it must rise with each add
     * and drop to 0 when the lists are cleared.
     */
    private int count = 0;
    private Context context;

    private static volatile PlayerPool instance;
    public static PlayerPool getInstance() {
        if (null == instance) {
            synchronized (PlayerPool.class) {
                if (null == instance) {
                    // The pool is built with no context, so obtainView inflates with the context
                    // the caller passes in.
                    instance = new PlayerPool(null);
                }
            }
        }
        return instance;
    }

    private PlayerPool(Context context) {
        this.context = context;
        initLists();
    }

    private void initLists() {
        playerViews = new ArrayList<>();
        playerStates = new ArrayList<>();
    }

    public QkmPlayerView obtainView(String state,  Context context) {
        QkmPlayerView playerView = null;
        // Reuses the first slot tagged idle and replaces its tag with the requested state, so the
        // same view is not handed out twice.
        for (int i = 0; i < count ; i++) {
            String mState = playerStates.get(i);
            if (IDLE_STATE.equals(mState)) {
                playerView = playerViews.get(i);
                if (playerView != null) {
                    playerStates.set(i, state);
                }
                break;
            } 
        }

        // Reached when no idle slot holds a view. For example, with two busy views a third one is
        // inflated and appended at index 2, and count becomes 3.
        if (playerView == null) {
            Context ctx = this.context != null ? this.context : context;
            playerView = (QkmPlayerView) LayoutInflater.from(ctx).inflate(R.layout.view_home_video_player, null);
            playerViews.add(playerView);
            playerStates.add(state);
            count++;
        }
        
        // A reused view may still sit in its previous layout; removing it lets the caller add it
        // to a new parent.
        if (playerView != null && playerView.getParent() != null) {
            if (playerView.getParent() instanceof ViewGroup) {
                ((ViewGroup)playerView.getParent()).removeView(playerView);
            }
        }

         return playerView;
    }

    public QkmPlayerView findView(String state) {
        if (playerStates == null || playerViews == null) {
            return null;
        }

        for (int i = 0; i < count; i++) {
            String mState = playerStates.get(i);
            // Returns the first match only, so with duplicate tags the later views are not
            // reachable here.
            if (state.equals(mState)) {
                return playerViews.get(i);
            }
        }

        return null;
    }

    public void releaseAll() {
        if (playerViews != null) {
            for (QkmPlayerView playerView1 : playerViews) {
                if (playerView1 != null) {
                    playerView1.QkmDestroy();
                }
            }

            playerStates.clear();
            playerViews.clear();
            count = 0;
        }
    }

    public void releaseView(String state) {
        // Resets every slot carrying this tag, not just the first, and marks each one idle.
        for (int i = 0; i < count; i++) {
            String mState = playerStates.get(i);
            if (state.equals(mState)) {
                QkmPlayerView playerView1 = playerViews.get(i);
                if (playerView1 != null) {
                    playerView1.QkmReset();
                    playerStates.set(i, IDLE_STATE);
                }
            }
        }
    }
    
}
