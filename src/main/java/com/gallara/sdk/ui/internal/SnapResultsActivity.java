/*
 * Hosts SnapResultsFragment full screen to show one SearchResult: the static starters put the
 * result and an optional item configurator class into the intent, onCreate installs the fragment,
 * and onStart hands both extras to it.
 */
package com.gallara.sdk.ui.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.gallara.sdk.model.snap.SearchResult;

public class SnapResultsActivity extends AppCompatActivity{

    private SnapResultsFragment snapResultsFragment;

    /**
     * Starter for a calling fragment, which receives the outcome in its own onActivityResult under
     * requestCode; a null configurator class is left out of the intent.
     */
    static void startFromFragmentForResult(Fragment fragment, int requestCode, SearchResult searchResult, Class snapResultsItemConfigurator) {
        Intent intent = new Intent(fragment.getContext(), SnapResultsActivity.class);
        intent.putExtra("result", searchResult);
        if (snapResultsItemConfigurator != null)
            intent.putExtra("itemConfiguratorClass", snapResultsItemConfigurator);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startFromActivityForResult(Activity activity, int requestCode, SearchResult searchResult, Class snapResultsItemConfigurator){
        Intent intent = new Intent(activity, SnapResultsActivity.class);
        intent.putExtra("result", searchResult);
        if(snapResultsItemConfigurator!=null)
            intent.putExtra("itemConfiguratorClass", snapResultsItemConfigurator);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fragmentManager = getSupportFragmentManager();
        snapResultsFragment = new SnapResultsFragment();

        // The new fragment replaces whatever the content view holds on every create, including a
        // fragment restored after recreation.
        fragmentManager.beginTransaction()
                .replace(android.R.id.content, snapResultsFragment)
                .commit();
    }

    /**
     * Reads the extras on each start, so the fragment is given the result again every time the
     * activity becomes visible; a missing configurator stays null.
     */
    @Override
    protected void onStart() {
        super.onStart();

        SearchResult result = getIntent().getParcelableExtra("result");

        Class snapResultsItemConfigurator = null;

        if(getIntent().hasExtra("itemConfiguratorClass")){
            snapResultsItemConfigurator = (Class) getIntent().getSerializableExtra("itemConfiguratorClass");
        }

        snapResultsFragment.showResult(result, snapResultsItemConfigurator);
    }
}
