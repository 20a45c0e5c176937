/*
 * Shows the candidate list and drives its loading. onActivityCreated finds its views through the
 * host activity and starts a first LoadNetasTask. It also wires pull-to-refresh to
 * NetaRefreshListener and the search button to SearchNetasTask. Those tasks read and replace the
 * package-private fields here, such as netas, adapter, recyclerView and refreshLayout, so these
 * fields are the state they share.
 */
package com.talrirex.mygap.Netas;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.talrirex.mygap.R;

import java.util.ArrayList;
import java.util.List;

  public class NetaListFragment extends Fragment implements View.OnClickListener {

   RecyclerView recyclerView;
   private RecyclerView.LayoutManager layoutManager;
   /**
    * Replaced with a fresh NetaListAdapter by each load, refresh and search.
    */
   RecyclerView.Adapter adapter;
   CoordinatorLayout contentLayout;
   /**
    * Shared with LoadNetasTask, which fills it on the main thread once loaded and wraps it in a new
    * adapter.
    */
   List<Object> netas = new ArrayList<>();
   RelativeLayout loadingLayout;
   EditText searchField;
   ImageView searchButton;
   ProgressBar searchProgress;
   SwipeRefreshLayout refreshLayout;

   public NetaListFragment() {
      super();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
      return inflater.inflate(R.layout.neta_list, container, false);
   }

   @Override
   public void onActivityCreated(Bundle savedInstance) {
      super.onActivityCreated(savedInstance);
      loadingLayout = (RelativeLayout) getActivity().findViewById(R.id.netalist_loading_layout);
      this.recyclerView = (RecyclerView) getActivity().findViewById(R.id.neta_list_recycler_view);
      this.contentLayout = (CoordinatorLayout) getActivity().findViewById(R.id.main_content);
      layoutManager = new LinearLayoutManager(getActivity());
      recyclerView.setLayoutManager(layoutManager);
      searchField = (EditText) getActivity().findViewById(R.id.search_netas);
      searchButton = (ImageView) getActivity().findViewById(R.id.netaSearchButton);
      searchProgress = (ProgressBar) getActivity().findViewById(R.id.netaSearchProgessBar);
      searchButton.setOnClickListener(this);
      // The first load starts before refreshLayout is assigned below. The non-refreshing path of
      // LoadNetasTask never touches refreshLayout, and its onPostExecute runs on the main thread
      // only after this method returns.
      LoadNetasTask loadNetasTask = new LoadNetasTask(this, false);
      loadNetasTask.execute();
      this.refreshLayout = (SwipeRefreshLayout) getActivity().findViewById(R.id.neta_list_swipe_container);
      refreshLayout.setOnRefreshListener(new NetaRefreshListener(this));
      // Sets the colours the refresh spinner cycles through.
      refreshLayout.setColorScheme(android.R.color.holo_red_light, android.R.color.holo_blue_bright,
              android.R.color.holo_green_light, android.R.color.holo_orange_light);
   }

   @Override
   public void onClick(View v) {
      if (v.getId() == R.id.netaSearchButton) {
         // The query is read at click time and passed on as is; an empty query is not filtered out
         // here.
         String query = searchField.getText().toString();
         SearchNetasTask searchNetasTask = new SearchNetasTask(this, query, searchField, searchButton, searchProgress);
         searchNetasTask.execute();

      }
   }
}
