package app.quiz.challenge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.modelapi.MAPIRespChallengeList;
import id.mivinex.learningapp.modelapi.MAPIRespQuizChallengeHistory;

/**
 * The history tab of the challenge screen: the won and lost totals, then each challenge with its
 * subject, chapter and every friend's status and points.
 */
public class ChallengeHistoryFragment extends TrackerFragment {
    public MAPIRespQuizChallengeHistory history;
    public MAPIRespChallengeList challengeList;

    /**
     * Like the friend tab, the data is handed over through fields and comes back from saved
     * state after recreation.
     */
    public static ChallengeHistoryFragment newInstance(MAPIRespQuizChallengeHistory history, MAPIRespChallengeList challengeList) {
        ChallengeHistoryFragment fragment = new ChallengeHistoryFragment();
        fragment.history = history;
        fragment.challengeList = challengeList;
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_challenge_history;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (history == null) {
            history = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "history", MAPIRespQuizChallengeHistory.class);
            challengeList = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "list", MAPIRespChallengeList.class);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "history", history);
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "list", challengeList);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void inflated(View view) {
        super.inflated(view);
        if (history != null) {
            ((TextView) view.findViewById(R.id.txt_win)).setText("Menang: " + history.total_challenges.win_challenges);
            ((TextView) view.findViewById(R.id.txt_loss)).setText("Kalah: " + history.total_challenges.loss_challenges);
        }
        RecyclerView list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        list.setAdapter(new ChallengeAdapter());
        view.findViewById(R.id.linear_empty).setVisibility(challengeList == null || challengeList.data.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public class ChallengeAdapter extends RecyclerView.Adapter<ChallengeViewHolder> {
        @NonNull
        @Override
        public ChallengeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ChallengeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_challenge_history, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ChallengeViewHolder holder, int position) {
            holder.bind(challengeList.data.get(position));
        }

        @Override
        public int getItemCount() {
            return challengeList == null ? 0 : challengeList.data.size();
        }
    }

    public class ChallengeViewHolder extends RecyclerView.ViewHolder {
        public TextView subjectText, friendsText;

        public ChallengeViewHolder(@NonNull View itemView) {
            super(itemView);
            subjectText = itemView.findViewById(R.id.txt_subject);
            friendsText = itemView.findViewById(R.id.txt_friends);
        }

        public void bind(MAPIRespChallengeList.Data challenge) {
            subjectText.setText(challenge.subject_name + " - " + challenge.chapter_name);
            StringBuilder friends = new StringBuilder();
            for (MAPIRespChallengeList.Data.FriendDetail friend : challenge.friend_details) {
                if (friends.length() > 0) friends.append("\n");
                friends.append(friend.friend_name).append(" (").append(friend.status).append(", ").append(friend.friend_total_points).append(" poin)");
            }
            friendsText.setText(friends.toString());
        }
    }
}
