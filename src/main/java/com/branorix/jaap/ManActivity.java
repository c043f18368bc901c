/*
 * Lets a signed-in user record entries for one record chosen on the main list, and shows the
 * timestamps already recorded for it. The user builds text by tapping buttons made from the
 * semicolon-separated manButtons extra, and the add button is enabled only when that text equals
 * the man extra. Pressing add writes the current time under dataTbl/userId/mkey and raises the cnt
 * stored under manTbl/mkey. Two value listeners keep totalCnt, manTotalCnt and the list in step
 * with the database, and onDestroy removes them. createButtons must run before onClickBackBtn,
 * because it creates the backBtn that method wires up.
 */
package com.branorix.jaap;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ManActivity extends AppCompatActivity {

    /**
     * mkey, man and manButtons come from the launching Intent, while dataTbl and manTbl are the
     * top-level node names used to build every database path.
     */
    String mkey,dataTbl,manTbl,todayDate,man,userId,manButtons;
    EditText mEditText;
    CardView addBtn;
    Integer todayCnt;
    /**
     * Mirrors how many entries this user has under this record; the next entry is written under
     * the key totalCnt + 1.
     */
    long totalCnt;
    /**
     * Mirrors manTbl/mkey/cnt, a count whose path is not scoped to a user, and is the base that
     * the add button increments.
     */
    long manTotalCnt;

    Date date;
    private AdView mAdView;
    private DatabaseReference mDatabase;
    LinearLayout ll_btns1;
    LinearLayout ll_btns2;
    Button backBtn;
    RecyclerView manRecyclerView;
    ManAdapter manAdapter;
    /**
     * Keeps the tapped labels in order, so the X button can remove the last label whole even when
     * it has several characters.
     */
    ArrayList<String> editTextList = new ArrayList<>();
    /**
     * ManAdapter holds this same list instance: the listener refills it in place and then notifies
     * the adapter.
     */
    ArrayList<Long> manArrayList = new ArrayList<>();
    ValueEventListener manTsListener, manTotalCntListener;
    private static final String TAG = "MyActivity";
    ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_man);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        //Intents from Main-Activity
        mkey = getIntent().getStringExtra("mkey").toString();
        man = getIntent().getStringExtra("man").toString();
        manButtons = getIntent().getStringExtra("manButtons").toString();

        // Every dataTbl path needs the uid, so without a user the screen hands off to sign-in and
        // returns before any listener is registered; onDestroy checks userId for the same reason.
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser!=null) {
            userId = currentUser.getUid();
        }
        else {
            startActivity(new Intent(getApplicationContext(), OtpSendActivity.class));
            finish();
            return;
        }

        //REFs
        mDatabase = FirebaseDatabase.getInstance().getReference();
        dataTbl = "dataTbl";
        manTbl = "manTbl";

        //Gets current date
        todayDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
        date = new Date();

        //screen elements
        ll_btns1 = findViewById(R.id.ll_btns1);
        ll_btns2 = findViewById(R.id.ll_btns2);
        mEditText = findViewById(R.id.mEditText);
        addBtn = findViewById(R.id.addBtn);
        todayCnt = 0;
        totalCnt = 0;

        manRecyclerView=findViewById(R.id.manRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        linearLayoutManager.setStackFromEnd(true);
        // Stack-from-end keeps the last entries in the list in view at the bottom.
        manRecyclerView.setLayoutManager(linearLayoutManager);
        manAdapter=new ManAdapter(this,manArrayList,man);

        manRecyclerView.setAdapter(manAdapter);

        // The field is display-only and changes only through the generated buttons and the X
        // button.
        disableEditText(mEditText);
        // The field starts empty, so the add button starts disabled.
        enableDisableAddBtn();
        // Order matters: createButtons creates backBtn, which onClickBackBtn needs, and both
        // listeners are registered before any click handler is attached.
        createButtons();
        getManTotalCnt();
        getManTs();
        onClickAddBtn();
        onClickBackBtn();

        progressBar.setVisibility(View.GONE);
    }

    private void disableEditText(EditText editText) {
        editText.setFocusable(false);
        editText.setEnabled(false);
        editText.setCursorVisible(false);
    }

    private void enableDisableAddBtn() {
        // This is an exact, case-sensitive match. If man is "AB", tapping A then B enables the
        // button, while tapping A, B, B keeps it disabled until X removes the extra B.
        if (mEditText.getText().toString().equals(man)) {
            addBtn.setEnabled(true);
        }
        else {
            addBtn.setEnabled(false);
        }
    }

    private void createButtons() {
        // split drops trailing empty strings, so "A;B;" gives two buttons, while an empty
        // manButtons gives a single button with empty text.
        String dynamic_btn[] = manButtons.split(";");
        Button[] btn = new Button[dynamic_btn.length];
        for (int i = 0; i < dynamic_btn.length; i++) {
            btn[i] = new Button(this);
            btn[i].setText(dynamic_btn[i]);
            btn[i].setTextColor(Color.RED);
            btn[i].setId(i);
            // Weight 1.0 on every button makes them share the row's leftover width equally.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            btn[i].setLayoutParams(params);
            btn[i].setBackgroundColor(Color.TRANSPARENT);
            btn[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label is read from the tapped view itself, so the same listener body
                    // serves every generated button.
                    String label = ((Button) v).getText().toString();
                    editTextList.add(label);
                    mEditText.append(label);
                    enableDisableAddBtn();

                }
            });

            //Add buttons
            if (ll_btns1 != null) {
                ll_btns1.addView(btn[i]);
            }
        }

        //Add Back button
        backBtn = new Button(this);
        // X removes the last tapped label; its click listener is attached later in onClickBackBtn.
        backBtn.setText("X");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        backBtn.setLayoutParams(params);
        backBtn.setBackgroundColor(Color.TRANSPARENT);
        if (ll_btns1 != null) {
            ll_btns1.addView(backBtn);
        }
    }

    private void getManTs() {
        // The listener fires once with the current data and again on every change, so the list is
        // rebuilt from scratch each time.
        manTsListener = mDatabase.child(dataTbl).child(userId).child(mkey).addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Clearing first keeps entries from being duplicated on each update.
                manArrayList.clear();
                if (snapshot.exists()) {
                    // When the node is missing, totalCnt keeps its previous value, which is 0 on a
                    // fresh screen, so the first entry gets the key "1".
                    totalCnt = snapshot.getChildrenCount();
                }

                for(DataSnapshot dataSnapshot: snapshot.getChildren()){
                    // Each child's value is the millisecond timestamp written by the add button.
                    Long st = dataSnapshot.getValue(Long.class);
                    manArrayList.add(st);
                }

                // The scroll target is read after the refill, so it reflects the new entry count.
                manRecyclerView.smoothScrollToPosition(manAdapter.getItemCount());
                manAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    private void onClickAddBtn() {
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled and the field cleared at once, so a second tap cannot
                // write again until the user rebuilds the text.
                addBtn.setEnabled(false);
                mEditText.setText("");
                editTextList.clear();
                // Keys are 1-based sequence numbers taken from the listener's last snapshot; with
                // 3 stored entries the new one is written under "4".
                String strTotalCnt = String.valueOf(totalCnt + 1);

                // Timestamp of this entry
                date = new Date();
                mDatabase.child(dataTbl).child(userId).child(mkey).child(strTotalCnt).setValue(date.getTime());
                // This is a separate setValue that uses the last cnt seen by getManTotalCnt, so a
                // stored 10 becomes 11.
                mDatabase.child(manTbl).child(mkey).child("cnt").setValue(manTotalCnt + 1);
            }
        });
    }

    private void getManTotalCnt() {
        manTotalCntListener = mDatabase.child(manTbl).child(mkey).child("cnt").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A missing cnt node counts as 0, so the first add writes 1.
                manTotalCnt = snapshot.exists() ? snapshot.getValue(Long.class) : 0;
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }

    private void onClickBackBtn() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when no labels remain; otherwise it rebuilds the text from the
                // remaining labels, so [A, B, C] becomes "AB".
                if(editTextList.size()>0) {
                    editTextList.remove(editTextList.size() - 1);
                    String mString = TextUtils.join("", editTextList);
                    mEditText.setText(mString);
                    enableDisableAddBtn();
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // userId is null only when onCreate returned early for sign-in, and in that case no
        // listeners were registered; removal uses the same paths as registration.
        if (userId != null) {
            mDatabase.child(dataTbl).child(userId).child(mkey).removeEventListener(manTsListener);
            mDatabase.child(manTbl).child(mkey).child("cnt").removeEventListener(manTotalCntListener);
        }
    }
}
