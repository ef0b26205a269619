/*
 * Shows the user's friends in a RecyclerView, sorted by name and narrowed as the user types in a
 * filter box, and starts a quiz challenge against a chosen or random friend. Starting a challenge
 * loads the board list for the user's class, then opens a new screen with that board data and the
 * chosen friend attached. The add buttons open a contact picker once the contacts read permission
 * is granted, and request it otherwise. The friend list model arrives through newInstance and is
 * kept across recreation as JSON in the saved bundle; the adapter and the filter both read from
 * that same list.
 */
package app.quiz.challenge;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;

import api.ApiRequests;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.modelapi.MAPIReqBase;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespQuizFriendList;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSubjectDasboard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

import app.content.TrackerFragment;
import pub.devrel.easypermissions.EasyPermissions;

public class ChallengeFriendListFragment extends TrackerFragment implements View.OnClickListener
{


    /**
     * Only sets the field; the data is not put in the fragment's arguments, so after recreation it
     * comes back through onCreate from the saved bundle.
     */
    public static ChallengeFriendListFragment newInstance(MAPIRespQuizFriendList friendListData)
    {
        ChallengeFriendListFragment fragment = new ChallengeFriendListFragment();
        fragment.friendListData = friendListData;
        return fragment;
    }


    ////////////////////////////////////////////
    //INFLATED VIEWS
    ////////////////////////////////////////////
    public RecyclerView friendRecycler;
    public EditText filterEdit;
    public View addButton;

    ////////////////////////////////////////////
    //INSTANCE VARIABLES
    ////////////////////////////////////////////
    public MAPIRespQuizFriendList friendListData;
    public FriendListAdapter friendAdapter;


    ////////////////////////////////////////////
    //CAllBACKS
    ////////////////////////////////////////////
    public TextWatcher filterWatcher = new TextWatcher()
    {
        @Override public void beforeTextChanged( CharSequence s, int start, int count, int after )
        {
        }

        @Override public void onTextChanged( CharSequence s, int start, int before, int count )
        {
            // The text is uppercased so filterFriends can match it against uppercased names; an
            // empty box restores the full list instead of filtering.
            String filter = s.toString().toUpperCase();
            if (filter.equalsIgnoreCase("")) {
                friendAdapter.resetFriends();
            } else {
                filterFriends(filter.toUpperCase());
            }
        }

        @Override public void afterTextChanged( Editable s )
        {
        }
    };


    /**
     * Builds a new list instead of trimming the adapter's list, because the adapter may be holding
     * friendListData.friend_list itself. A friend is kept when the uppercased filter appears
     * anywhere in the uppercased name: filter "ET" keeps "Beta", since "BETA".indexOf("ET") is 1,
     * and drops "alpha", where indexOf gives -1.
     */
    public final void filterFriends(String filter)
    {
        ArrayList<MAPIRespQuizFriendList.FriendList> result = new ArrayList<>();

        for (MAPIRespQuizFriendList.FriendList friend : friendListData.friend_list) {
            // Concatenating with "" turns a null name into the text "null" instead of throwing.
            int index = (""+friend.name).toUpperCase().indexOf(filter);

            if (index >= 0) {
                result.add(friend);
            }
        }

        friendAdapter.setFriends(result);


    }


    public final void openContactPicker()
    {
        // REQUEST_CODE_CONTACT_PICKER is passed in two argument positions, along with the current
        // friend list.
        AppUtils.startBlankActivityForResult(getBaseActivity(), REQUEST_CODE_CONTACT_PICKER, REQUEST_CODE_CONTACT_PICKER, friendListData);
    }


    ////////////////////////////////////////////
    //INTERFACES
    ////////////////////////////////////////////
    private ApiRequests.ApiCallback<MAPIRespQuizFriendList> friendListCallback =
        new ApiRequests.ApiCallback<MAPIRespQuizFriendList>()
        {
            @Override public void onSuccess( MAPIRespQuizFriendList result )
            {
                friendAdapter.setFriends(result.friend_list);
                setLoading(false);
            }

            @Override public boolean shouldIgnoreStatus()
            {
                return false;
            }

            @Override public void onFailure2( String errorTitle, String errorMessage )
            {
                setLoading(false);
            }
        };

    /**
     * Holds the friend chosen when the board request was sent, so the response can be paired with
     * that friend once it arrives.
     */
    public class BoardLoadCallback implements ApiRequests.ApiCallback<MAPIRespSoalSubjectDasboard> {
        public MAPIRespQuizFriendList.FriendList friend;
        public BoardLoadCallback(MAPIRespQuizFriendList.FriendList friend) {
            this.friend = friend;
        }

        @Override
        public void onSuccess(MAPIRespSoalSubjectDasboard result) {
            // The friend is attached to the board response before it is handed on, so the new
            // screen gets both in one object.
            result.friendList = friend;
            AppUtils.startBlank(getBaseActivity(), 107, result);
            // Success and failure both clear the loading state.
            setLoading(false);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }

        @Override
        public void onFailure2(String errorTitle, String errorMessage) {
            setLoading(false);
        }
    }


    ////////////////////////////////////////////
    //LOADERS
    ////////////////////////////////////////////
    public void loadBoardsAndChallenge(MAPIRespQuizFriendList.FriendList friend) {
        MAPIRespAuthLogin user = SavingsBank.getUser();
        ArrayList params = new ArrayList<>();
        params.add(new MAPIReqBase("all_board_id", "0"));
        params.add(new MAPIReqBase("parent_id", ""+user.content.classId));
        params.add(new MAPIReqBase("parent", "class"));
        params.add(new MAPIReqBase("user_id", ""+user.content.user_id));
        params.add(new MAPIReqBase("start", "0"));
        params.add(new MAPIReqBase("offset", "50"));
        enqueueRequest(getClass(),
            ApiRequests.requestApiWithoutServer(getBaseActivity(), "/api/v1.1/boardclasslists", params,
                new TypeToken<MAPIRespSoalSubjectDasboard>(){}.getType(), new BoardLoadCallback(friend)));

    }

    @Override public void inflated( View parent )
    {
        parent.findViewById(R.id.btn_add2).setOnClickListener(this);
        parent.findViewById(R.id.btn_challenge).setOnClickListener(this);
        parent.findViewById(R.id.btn_random).setOnClickListener(this);

        filterEdit = parent.findViewById(R.id.edit_filter);
        filterEdit.addTextChangedListener(filterWatcher);

        friendRecycler = parent.findViewById(R.id.list);
        friendRecycler.setHasFixedSize( true );
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseActivity());
        friendRecycler.setLayoutManager(linearLayoutManager);

        // Sorts friendListData.friend_list in place by uppercased name, so the adapter below,
        // which is given that same list, and any later resetFriends call both show this order.
        // Uppercasing makes the order ignore case: "alpha" sorts before "Beta".
        Collections.sort(friendListData.friend_list, new Comparator<MAPIRespQuizFriendList.FriendList>()
        {
            @Override public int compare( MAPIRespQuizFriendList.FriendList o1, MAPIRespQuizFriendList.FriendList o2 )
            {
                String s1 = (""+o1.name).toUpperCase();
                String s2 = (""+o2.name).toUpperCase();

                return s1.compareTo(s2);
            }
        });

        friendAdapter = new FriendListAdapter(friendListData.friend_list);
        friendRecycler.setAdapter(friendAdapter);

        addButton = parent.findViewById(R.id.btn_add);
        addButton.setOnClickListener(this);

        trackEvent("k24mka");
    }


    @Override public void onActivityResult( int requestCode, int resultCode, @Nullable Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );
    }


    ////////////////////////////////////////////
    //METHODS
    ////////////////////////////////////////////
    private static final int REQUEST_CODE_CONTACT_PICKER = 165;

    @Override public void onClick( View v )
    {
        switch (v.getId()) {
            // The challenge and random buttons both start a challenge against a random friend.
            case R.id.btn_challenge:
            case R.id.btn_random:
                pickRandomFriend();
                break;
            case R.id.btn_add2:
            case R.id.btn_add:
                trackEvent("puwa6m");
                // The picker opens only when the contacts read permission is already granted;
                // otherwise the permission is requested with code 111 and this click does not open
                // the picker.
                if (EasyPermissions.hasPermissions(getBaseActivity(), contactPermissions)) {
                    openContactPicker();
                } else {
                    EasyPermissions.requestPermissions(getActivity(), "Membutuhkan permission pembacaan kontak", 111, contactPermissions);
                }
                break;
        }
    }


    public String[] contactPermissions = {android.Manifest.permission.READ_CONTACTS};

    public void pickRandomFriend() {
        trackEvent("i4pza4");
        // Returns early on an empty list, because Random.nextInt(0) would throw
        // IllegalArgumentException.
        if (friendListData.friend_list.size() == 0) {
            return;
        }
        int minFriend = 0;
        int maxFriend = friendListData.friend_list.size();

        Random random = new Random();
        // nextInt(size) gives 0 to size - 1, and adding a minFriend of 0 changes nothing; with 5
        // friends the index is one of 0 to 4.
        int ranFriend = random.nextInt(maxFriend - minFriend) + minFriend;
        MAPIRespQuizFriendList.FriendList randomFriend = friendListData.friend_list.get(ranFriend);

        loadBoardsAndChallenge(randomFriend);
    }


    @Override public void onCreate( @Nullable Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
		// A null result keeps the list passed to newInstance.
		MAPIRespQuizFriendList saved =
            AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "key", MAPIRespQuizFriendList.class);
		if (saved != null) {
            friendListData = saved;
        }
    }


    @Override public void onSaveInstanceState( @NonNull Bundle outState )
    {
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "key", friendListData);
        super.onSaveInstanceState( outState );
    }


    @Override public int getLayoutResId()
    {
        return R.layout.fragment_quiz_challengefriend_friend;
    }


    public class FriendListAdapter extends RecyclerView.Adapter<FriendViewHolder>
    {

        public ArrayList<MAPIRespQuizFriendList.FriendList> friends;

        public FriendListAdapter( ArrayList<MAPIRespQuizFriendList.FriendList> friendList )
        {
            friends = friendList;
        }

        @Override public void onBindViewHolder( @NonNull FriendViewHolder holder, int position )
        {
            holder.bindFriend(friends.get(position));
        }


        @NonNull @Override public FriendViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType )
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_challengefriend_friendlist, parent, false);
            return new FriendViewHolder(v);
        }


        @Override public int getItemCount()
        {
            return friends.size();
        }

        /**
         * Points the adapter back at the shared full list, which still holds the order set by the
         * sort in inflated.
         */
        public void resetFriends()
        {
            friends = friendListData.friend_list;
            notifyDataSetChanged();
        }

        /**
         * Replaces the list reference without copying it, then redraws every row.
         */
        public void setFriends( ArrayList<MAPIRespQuizFriendList.FriendList> result )
        {
            friends = result;
            notifyDataSetChanged();

        }
    }

    public class FriendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {

        public ImageView avatar;
        public TextView nameText;
        public TextView pointsText;
        public View challengeButton;


        public FriendViewHolder( @NonNull View itemView )
        {
            super( itemView );

            avatar = itemView.findViewById(R.id.img_avatar);
            nameText = itemView.findViewById(R.id.txt_name);
            pointsText = itemView.findViewById(R.id.txt_points);

            challengeButton = itemView.findViewById(R.id.btn);
            challengeButton.setOnClickListener(this);
        }


        /**
         * The friend is stored as a tag on the challenge button so onClick reads the friend now
         * bound to this row, even after the holder is recycled for another position.
         */
        public void bindFriend( MAPIRespQuizFriendList.FriendList friend )
        {
            AppUtils.setParentTag(challengeButton, friend);

            AppUtils.loadImageSimple(
                getBaseActivity(),
                friend.user_photo, avatar, R.drawable.img_placeholder_alonegirl);
            nameText.setText(""+ friend.name);
            pointsText.setText(friend.total_points+" Points");
        }


        @Override public void onClick( View v )
        {
            MAPIRespQuizFriendList.FriendList friend =
                (MAPIRespQuizFriendList.FriendList) AppUtils.getParentTag(v);
            loadBoardsAndChallenge(friend);
        }
    }


}
