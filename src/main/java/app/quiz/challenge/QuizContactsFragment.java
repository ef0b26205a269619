package app.quiz.challenge;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;

import api.ApiRequests;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelContact;
import id.mivinex.learningapp.modelapi.MAPIReqBase;
import id.mivinex.learningapp.modelapi.MAPIReqSyncContactList;
import id.mivinex.learningapp.modelapi.MAPIReqSyncContactList.ContactList;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespQuizFriendList;
import id.mivinex.learningapp.modelapi.MAPIRespQuizFriendList.FriendList;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSubjectDasboard;
import id.mivinex.learningapp.modelapi.MAPIRespSyncContactList;
import id.mivinex.learningapp.modelapi.MAPIRespSyncContactList.UserContactSummary.SyncedContactList;

import java.util.ArrayList;
import java.util.HashMap;

public class QuizContactsFragment extends TrackerFragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    @SuppressLint("InlinedApi")
    public static final String[] CONTACT_PROJECTION = new String[]{
            ContactsContract.Data._ID,
            ContactsContract.Data.MIMETYPE,
            ContactsContract.CommonDataKinds.Phone.NUMBER
    };

    //names only
    @SuppressLint("InlinedApi")
    public static final String CONTACT_SELECTION = ContactsContract.Data.DISPLAY_NAME + " LIKE ?";

    public MAPIRespSyncContactList syncResponse;

    public RecyclerView recyclerView;
    public ContactAdapter adapter;
    public String searchText;
    public EditText filterEdit;
    public View searchContainer;
    /**
     * Holds the single LIKE argument; onCreateLoader overwrites it before the query runs.
     */
    public final String[] selectionArgs = {searchText};

    public MAPIRespQuizFriendList friendList;

    public TextWatcher filterWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String filterText = s.toString().toUpperCase();
            // Empty text shows the full list again. Other text is upper-cased because
            // filterContacts compares it against upper-cased fields.
            if (filterText.equalsIgnoreCase(""))
                adapter.refreshFromContacts();
            else
                filterContacts(filterText.toUpperCase());
        }
    };
    public HashMap<String, String> phoneToUserId = new HashMap<>();
    public ApiRequests.ApiCallback<MAPIRespSyncContactList> syncCallback =
            new ApiRequests.ApiCallback<MAPIRespSyncContactList>() {
                @Override
                public void onSuccess(MAPIRespSyncContactList response) {
                    phoneToUserId = new HashMap<>();

                    syncResponse = response;
                    for (SyncedContactList c : response.user_contact_summary.synced_contact_list) {
                        // The invite button looks up contact.phone here, so keys must match the
                        // normalized form built in buildContactList. A mismatch sends the contact
                        // down the non-user path.
                        phoneToUserId.put(c.mobile_no + "", c.user_id);
                        // friend_list is appended to and not cleared here, so each successful sync
                        // adds entries. friendList must already be set in inflated or restored in
                        // onCreate.
                        friendList.friend_list.add(new FriendList(c.user_id, c.name, "", Integer.valueOf(c.points), c.profile_pic));
                    }

                    // Rebind to the new display list first, then reapply any text in the search
                    // box so the visible rows still match it.
                    adapter.refreshFromContacts();
                    if (!filterEdit.getText().toString().equalsIgnoreCase(""))
                        filterContacts(filterEdit.getText().toString().toUpperCase());

                    setLoading(false);
                }

                @Override
                public void onFailure2(String errMsg, String errCode) {
                    setLoading(false);
                }

                @Override
                public boolean shouldIgnoreStatus() {
                    return false;
                }

            };

    public HashMap<String, Boolean> seenPhones = new HashMap<>();
    public ArrayList<ModelContact> contacts = new ArrayList<>();

    public static QuizContactsFragment newInstance() {
        return new QuizContactsFragment();
    }

    /**
     * Builds two lists. The returned request list holds every distinct usable phone and every
     * email. The field contacts holds one display entry per name group. The local contacts shadows
     * the field, so this. marks the display list. Both lists and seenPhones start empty on each
     * call, so a reload never inherits earlier entries.
     */
    public final ArrayList<ContactList> buildContactList(Cursor c) {
        seenPhones = new HashMap<>();
        contacts = new ArrayList<>();

        ArrayList<ContactList> contacts = new ArrayList<>();
        if (c.getCount() > 0) {

            c.moveToFirst();

            String lastPhone = "";
            String lastMail = "";
            String name = "";
            // Rows arrive sorted by upper-cased display name, so one contact's rows sit together.
            // Each name row closes a group. It emits an entry with its own name and the last phone
            // and email seen since the previous name row, then clears them. A group with neither
            // phone nor email is skipped.
            do {
                String columnType = c.getString(c.getColumnIndex(ContactsContract.Data.MIMETYPE));

                // Phone.NUMBER is data1. That column holds the number on phone rows, the address
                // on email rows and the display name on name rows, so one column serves all three
                // kinds.
                String contactValue = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                if (columnType.indexOf("phone") >= 0) {
                    // Normalize the number: strip spaces, dashes, plus, a leading 0 and the 62 country code
                    String newValue = contactValue.replaceAll("\\s", "").replaceAll("\\-", "").replaceAll("\\+", "");
                    if (newValue.indexOf("0") == 0)
                        newValue = newValue.substring(1);
                    if (newValue.indexOf("62") == 0)
                        newValue = newValue.substring(2);
                    // A number is kept only when it starts with 8, has no # or *, and has at least
                    // 8 characters. Example: "+62 812-3456-7890" becomes "6281234567890", then
                    // "81234567890" (11 digits), and is kept. "021 555 1234" becomes "215551234"
                    // and is dropped.
                    if (newValue.indexOf("8") == 0 && newValue.indexOf("#") == -1 && newValue.indexOf("*") == -1) {
                        if (newValue.length() >= 8) {
                            // Repeats are dropped across all contacts, so a number listed twice is
                            // sent once. Only its first occurrence becomes lastPhone.
                            if (seenPhones.get(newValue) == null) {
                                ContactList contactList = new ContactList(newValue, "");
                                contacts.add(contactList);
                                seenPhones.put(contactList.mobile_no, true);
                                lastPhone = newValue;
                            }
                        }
                    }
                } else if (columnType.indexOf("email") >= 0) {
                    contactValue = contactValue.replaceAll("\\s", "");
                    ContactList contactList = new ContactList("", contactValue);
                    contacts.add(contactList);
                    lastMail = contactValue;
                } else if (columnType.indexOf("/name") >= 0) {
                    if (!lastPhone.equalsIgnoreCase("") || !lastMail.equalsIgnoreCase("")) {
                        ModelContact modelContact = new ModelContact(contactValue, lastPhone, lastMail);
                        this.contacts.add(modelContact);
                    }
                    lastPhone = "";
                    lastMail = "";
                    name = contactValue;
                }
            } while (c.moveToNext());

            // Rows after the final name row are attached to the last name seen, since no later
            // name row closes their group.
            if (!lastPhone.equalsIgnoreCase("") || !lastMail.equalsIgnoreCase("")) {
                ModelContact modelContact = new ModelContact(name, lastPhone, lastMail);
                this.contacts.add(modelContact);
            }
        }
        return contacts;
    }

    /**
     * Substring match on email, phone or name. The result goes to the adapter as a new list, and
     * contacts stays intact. The "" + prefix keeps a null field from throwing.
     */
    public final void filterContacts(String filterText) {
        ArrayList<ModelContact> cs = new ArrayList<>();

        for (ModelContact c : contacts) {
            if (("" + c.email).toUpperCase().indexOf(filterText) >= 0 ||
                    ("" + c.phone).toUpperCase().indexOf(filterText) >= 0 ||
                    ("" + c.name).toUpperCase().indexOf(filterText) >= 0
            )
                cs.add(c);
        }

        adapter.setContacts(cs);
    }

    @Override
    public void inflated(View v) {
        friendList = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), MAPIRespQuizFriendList.class);

        AppUtils.setupToolbar(getBaseActivity(), (Toolbar) v.findViewById(R.id.toolbar), R.drawable.back);

        View btnSearch = v.findViewById(R.id.btn_search);
        searchContainer = v.findViewById(R.id.container_search);
        filterEdit = v.findViewById(R.id.edit_filter);
        filterEdit.addTextChangedListener(filterWatcher);
        btnSearch.setOnClickListener(this);
        recyclerView = v.findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ContactAdapter(new ArrayList<ModelContact>());
        recyclerView.setAdapter(adapter);

        // The loading state stays on until syncCallback succeeds or fails.
        setLoading(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_search) {
            if (searchContainer.getVisibility() == View.VISIBLE)
                searchContainer.setVisibility(View.GONE);
            else
                searchContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MAPIRespQuizFriendList savedFriendList = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "key", MAPIRespQuizFriendList.class);
        if (savedFriendList != null) {
            friendList = savedFriendList;
        }

        getLoaderManager().initLoader(0, null, this);
        setHasOptionsMenu(true);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        AppUtils.logLong("QUIZCONTACT", "onCreateLoader");
        searchText = "";
        // searchText is always empty here, so the pattern is "%%". It matches every row whose
        // display name is not null.
        selectionArgs[0] = "%" + searchText + "%";
        return new CursorLoader(
                getActivity(),  // Parent activity context
                ContactsContract.Data.CONTENT_URI,        // Table to query
                CONTACT_PROJECTION,     // Projection to return
                CONTACT_SELECTION,      // Selection clause
                selectionArgs,  // Selection arguments
                "UPPER(display_name) ASC"                 // Sort by name, case-insensitive
        );
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        AppUtils.logLong("QUIZCONTACT", "onLoaderReset");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "key", friendList);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {

        // The request carries the list returned here. The display list stays in the field for
        // refreshFromContacts.
        final ArrayList<ContactList> contactList = buildContactList(data);

        getBaseActivity().runOnUiThread(new Runnable() {
            public void run() {
                syncContacts(contactList);
            }
        });

    }

    public void syncContacts(ArrayList<ContactList> contactList) {

        enqueueRequestSafely(getClass(), ApiRequests.postJsonDefault(getBaseActivity(),
                "/api/v1.1/quizquestionlist",
                new MAPIReqSyncContactList(contactList),
                MAPIRespSyncContactList.class,
                syncCallback));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_quiz_contacts;
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public TextView nameView, phoneView;
        public View inviteButton;

        public ContactViewHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.txt_name);
            phoneView = itemView.findViewById(R.id.txt_points);
            ImageView avatarView = itemView.findViewById(R.id.img_avatar);
            inviteButton = itemView.findViewById(R.id.btn);
            inviteButton.setOnClickListener(this);
        }

        public void bindContact(ModelContact contact) {

            nameView.setText("" + contact.name);

            String phone = "" + contact.phone;
            if (!contact.email.equalsIgnoreCase(""))
                phone += ", " + contact.email;
            phoneView.setText(phone);
            // Stores the contact on the button so onClick can read it back.
            AppUtils.setParentTag(inviteButton, contact);
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.btn) {
                ModelContact contact = (ModelContact) AppUtils.getParentTag(view);
                // Lookup uses the normalized phone. Contacts without a synced user id go to
                // startBlank with 166; the rest load the board first.
                String userid = phoneToUserId.get(contact.phone);

                if (userid == null)
                    AppUtils.startBlank(getBaseActivity(), 166, contact);
                else {
                    loadFriendBoard(
                            new FriendList(userid, contact.name, "", 0, "")
                    );
                }
            }
        }

    }

    public void loadFriendBoard(FriendList friendList) {
        MAPIRespAuthLogin user = SavingsBank.getUser();
        ArrayList<MAPIReqBase> mparams = new ArrayList<>();
        mparams.add(new MAPIReqBase("all_board_id", "0"));
        mparams.add(new MAPIReqBase("parent_id", "" + user.content.classId));
        mparams.add(new MAPIReqBase("parent", "class"));
        mparams.add(new MAPIReqBase("user_id", "" + user.content.user_id + ""));
        mparams.add(new MAPIReqBase("start", "0"));
        mparams.add(new MAPIReqBase("offset", "50"));

        enqueueRequest(getClass(), ApiRequests.requestApiWithoutServer(getBaseActivity(),
                "/api/v1.1/boardclasslists",
                mparams,
                new TypeToken<MAPIRespSoalSubjectDasboard>() {
                }.getType(),
                new FriendBoardCallback(friendList)));
    }


    public class FriendBoardCallback implements ApiRequests.ApiCallback<MAPIRespSoalSubjectDasboard> {

        public FriendList friend;

        public FriendBoardCallback(FriendList friendList) {
            friend = friendList;
        }

        @Override
        public void onSuccess(MAPIRespSoalSubjectDasboard response) {
            // Attaches the chosen friend to the board response before handing it to startBlank
            // with 107.
            response.friendList = friend;
            AppUtils.startBlank(getBaseActivity(), 107, response);
        }

        @Override
        public void onFailure2(String errMsg, String errCode) {
            setLoading(false);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }
    }

    public class ContactAdapter extends RecyclerView.Adapter<ContactViewHolder> {

        public ArrayList<ModelContact> items;

        @Override
        public void onBindViewHolder(@NonNull ContactViewHolder holder, int position) {

            holder.bindContact(items.get(position));
        }

        @NonNull
        @Override
        public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_challengefriend_friendlist, parent, false);
            return new ContactViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public ContactAdapter(ArrayList<ModelContact> items) {
            this.items = items;
        }

        public void refreshFromContacts() {
            // Shares the field list rather than copying it. After buildContactList replaces the
            // field, this must be called again to show the new list.
            items = contacts;
            notifyDataSetChanged();
        }

        public void setContacts(ArrayList<ModelContact> items) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

}
