/*
 * Callback a host activity implements to receive fragment events with Bundle data.
 */
package com.zallevel.cm.youma.app.listener;

import android.os.Bundle;

public interface OnFragmentInteractionListener {

    void onFragmentInteraction(String type, Bundle bundle);

}
