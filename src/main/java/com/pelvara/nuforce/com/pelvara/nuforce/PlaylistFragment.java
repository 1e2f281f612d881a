/*
 * Loads every SongEntity once and lists their titles in the same order, so a list position also
 * indexes songs. A tap opens PlayerFragment and a long press opens PlayerFragmentLocal, each
 * through Main.showFragment and each given the title, that position and the author.
 */
package com.pelvara.nuforce.com.pelvara.nuforce;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pelvara.nuforce.com.pelvara.nuforce.entity.SongEntity;
import com.pelvara.nuforce.com.pelvara.nuforce.player.player.PlayerFragment;
import com.pelvara.nuforce.com.pelvara.nuforce.player.player.PlayerFragmentLocal;

import java.util.ArrayList;
import java.util.List;

/**
 * Every stored song; a tap plays it on the renderer, a long press on this phone.
 */
public class PlaylistFragment extends ListFragment {
    private List<SongEntity> songs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The store is read only here, so songs saved later appear once a new PlaylistFragment is
        // created, as Main does for each ChangeFragmentEvent(1).
        songs = SongEntity.listAll(SongEntity.class);
        List<String> titles = new ArrayList<String>();
        for (SongEntity song : songs) {
            titles.add(song.mTitle);
        }
        setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                // getActivity() is cast to Main below, so this fragment works only when Main hosts
                // it.
                SongEntity song = songs.get(position);
                ((Main) getActivity()).showFragment(PlayerFragmentLocal.newInstance(song.mTitle, position, song.mAuthor));
                // Returning true consumes the long press, so no tap follows it.
                return true;
            }
        });
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        SongEntity song = songs.get(position);
        ((Main) getActivity()).showFragment(PlayerFragment.newInstance(song.mTitle, position, song.mAuthor));
    }
}
