/*
 * Base fragment that sets up session state and view binding for its subclasses. onCreate opens
 * Firestore, reads the session phone number and loads the matching user. onAttach keeps the host
 * context and casts it to the interaction listener. onCreateView inflates the subclass's layout,
 * binds its annotated views, and only then calls the subclass's initOnCreateView hook;
 * onDestroyView unbinds. Static helpers build dropdown adapters, the gender list and a full-screen
 * login dialog that saves a new user and records its phone number in the session.
 */
package com.zallevel.cm.youma.app.fragment.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.firebase.firestore.FirebaseFirestore;
import com.zallevel.cm.yamodialoglibrary.BaseYamoDialog;
import com.zallevel.cm.yamodialoglibrary.ViewConvertListener;
import com.zallevel.cm.yamodialoglibrary.ViewHolder;
import com.zallevel.cm.yamodialoglibrary.YamoDialog;
import com.zallevel.cm.youma.R;
import com.zallevel.cm.youma.app.SessionApplication;
import com.zallevel.cm.youma.app.SessionException;
import com.zallevel.cm.youma.app.listener.OnFragmentInteractionListener;
import com.zallevel.cm.youma.common.exception.CodeException;
import com.zallevel.cm.youma.common.exception.PlatformException;
import com.zallevel.cm.youma.database.dao.UserDao;
import com.zallevel.cm.youma.log.Logger;
import com.zallevel.cm.youma.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply only getLayoutResourceId and initOnCreateView, and they can rely on context
 * being set because Android attaches a fragment before calling onCreate.
 */
public abstract class AbstractFragment extends Fragment {
    private static final Logger LOGGER = Logger.getLogger(AbstractFragment.class);

    /**
     * Inflated layout, set in onCreateView and returned to the framework.
     */
    protected View rootView;
    /**
     * Host activity seen as a listener; it is null when the host does not implement the interface
     * and after onDetach, so callers need a null check.
     */
    protected OnFragmentInteractionListener fragmentInteractionListener;
    protected Context context;
    private Unbinder unbinder;
    protected SessionApplication sessionApplication;

    protected FirebaseFirestore db;
    /**
     * User found by the session's phone number; it stays unassigned if the session lookup throws.
     */
    protected User user;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If any step throws SessionException, the fields after it stay unassigned and the host
        // activity is finished. onCreate still returns normally, so later lifecycle calls still
        // run.
        try {
            db = FirebaseFirestore.getInstance();
            sessionApplication = new SessionApplication(getActivity());
            String phoneNumber = sessionApplication.getPhoneNumber();
            user = UserDao.getInstance().findByPhoneNumber(phoneNumber);
        } catch (SessionException e) {
            LOGGER.error(e.getMessage());
            getActivity().finish();
        }
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing viewGroup still lets the layout's own layout params apply.
        rootView = inflater.inflate(getLayoutResourceId(), viewGroup, false);
        // Binding comes before initOnCreateView so the subclass hook can use its bound view
        // fields.
        unbinder = ButterKnife.bind(this, rootView);
        try {
            initOnCreateView();
        } catch (PlatformException e) {
            LOGGER.error(e.getMessage());
        }
        return rootView;
    }

    /**
     * Initialize the view.
     */
    protected abstract void initOnCreateView() throws PlatformException;

    /**
     * Get the fragment layout resource id.
     */
    protected abstract int getLayoutResourceId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        try {
            // The cast is the only check that the host implements the listener.
            fragmentInteractionListener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            // On a failed cast the exception is created and logged at once rather than propagated,
            // so attachment continues with a null listener.
            try {
                throw new PlatformException(CodeException.STANDARD_EXCEPTION, "must implement OnFragmentInteractionListener");
            } catch (PlatformException e1) {
                LOGGER.error("must implement OnFragmentInteractionListener", e1);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        fragmentInteractionListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view fields bound in onCreateView so they are not used after the view is
        // gone.
        unbinder.unbind();
    }

    /**
     * Returns null for a null or empty list, so callers must cope with a missing adapter; the
     * two-item gender list gives an adapter with two dropdown rows.
     */
    public static ArrayAdapter arrayAdapter(Context context, List<String> list) {
        return list != null && list.size() > 0 ? new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, list.toArray()) : null;
    }

    public static List<String> getGender(Activity activity) {
        // Order matters: the login dialog maps position 0 to "M" and any other position to "F".
        List<String> list = new ArrayList<>();
        list.add(activity.getString(R.string.man));
        list.add(activity.getString(R.string.woman));
        return list;
    }

    public static void launchLoginDialog(final Activity activity, final SessionApplication sessionApplication, FragmentManager fragmentManager) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Pixel size of the default display; the dialog below is given exactly this width and
        // height.
        final int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        YamoDialog.init()
                .setLayoutId(R.layout.dialog_login)
                .setConvertListener(new ViewConvertListener() {

                    @Override
                    public void convertView(ViewHolder holder, final BaseYamoDialog dialog) {
                        final EditText editTextPhoneNumber = holder.getConvertView().findViewById(R.id.editTextPhoneNumber);
                        final EditText editTextCity = holder.getConvertView().findViewById(R.id.editTextCity);
                        final Spinner spinnerGender = holder.getConvertView().findViewById(R.id.spinnerGender);
                        spinnerGender.setAdapter(AbstractFragment.arrayAdapter(activity, getGender(activity)));

                        holder.setOnClickListener(R.id.frameLayoutLogin, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // A fresh User is built from the trimmed fields; for a phone
                                    // entry of " 699 " the username becomes "@user699".
                                    User user = new User();
                                    user.setPhoneNumber(editTextPhoneNumber.getText().toString().trim());
                                    user.setCity(editTextCity.getText().toString().trim());
                                    // The spinner lists man, then woman.
                                    user.setGender(spinnerGender.getSelectedItemPosition() == 0 ? "M" : "F");
                                    user.setUsername("@user" + user.getPhoneNumber());
                                    // The user is stored before the session records the phone
                                    // number, and the dialog closes only if no PlatformException
                                    // occurs; otherwise the error is logged and the dialog stays
                                    // open.
                                    UserDao.getInstance().createOrUpdate(user);
                                    sessionApplication.setPhoneNumber(user.getPhoneNumber());
                                    dialog.dismiss();
                                } catch (PlatformException e) {
                                    LOGGER.error(e.getMessage(), e);
                                }
                            }
                        });
                    }
                })
                .setWidth(width)
                .setHeight(height)
                .setOutCancel(false)
                .setAnimStyle(R.style.EnterExitAnimation)
                .show(fragmentManager);
    }
}
