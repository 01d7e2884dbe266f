/*
 * Gives one object the roles of list supplier, channel call handler, install listener and
 * preference summary source. None of its methods change state between calls, and mode only records
 * which constructor built it.
 */
package app.profile;

import android.text.TextUtils;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import app.device.Holder;

import channel.CallHandler;

import com.bitplay.bit_flutter.R;

import install.InstallListener;

import java.io.Serializable;
import java.util.ArrayList;

import reply.Reply;

import summary.SummarySource;

/**
 * Callback whose install events are ignored; summaryFor yields the text, or the not_set string when
 * it is empty, and onCall answers success(null) in every mode.
 */
public final class EmptyProfileCallback implements ListSupplier, CallHandler, InstallListener, SummarySource {

    public static EmptyProfileCallback shared;

    /**
     * Fixed at construction; the constructor taking a ProfileInstallCallback sets it to 9.
     */
    public final int mode;

    public EmptyProfileCallback(int mode) {
        this.mode = mode;
    }

    @Override
    public void onResult(int code, Serializable data) {}

    @Override
    public CharSequence summaryFor(Preference preference) {
        EditTextPreference textPreference = (EditTextPreference) preference;
        // A null preference throws NullPointerException here; the cast runs first, so a preference
        // that is not an EditTextPreference fails with ClassCastException.
        textPreference.getClass();
        return TextUtils.isEmpty(textPreference.getText()) ? textPreference.getContext().getString(R.string.not_set) : textPreference.getText();
    }

    @Override
    public void onProfileCompressed() {}

    @Override
    public Object createList() {
        // A new empty ArrayList on every call, so pooled lists never share storage.
        return new ArrayList<>();
    }

    @Override
    public void onCall(Holder call, Reply reply) {
        switch (mode) {
            case 1:
                reply.success(null);
                return;
            default:
                reply.success(null);
                return;
        }
    }

    public EmptyProfileCallback(ProfileInstallCallback callback) {
        mode = 9;
    }
}
