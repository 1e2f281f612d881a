// Stand-in for the control point's renderer view: shows the name of the stand-in renderer.
package org.droidupnp.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.droidupnp.model.upnp.StandInRenderer;

public class RendererFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView name = new TextView(getActivity());
        name.setText(StandInRenderer.NAME);
        return name;
    }
}
