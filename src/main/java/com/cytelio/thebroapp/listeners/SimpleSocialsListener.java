/*
 * Base class whose startChooser, onEditFinished and startDialog do nothing, so subclasses need
 * only implement startSocial.
 */
package com.cytelio.thebroapp.listeners;

import com.cytelio.thebroapp.util.SocialsEnum;

public abstract class SimpleSocialsListener implements SocialFacadeListener {

    @Override
    public void startChooser(SocialsEnum type, String value) {}

    @Override
    public void onEditFinished(int id, String value) {}

    @Override
    public void startDialog(SocialsEnum type, String value) {}

}
