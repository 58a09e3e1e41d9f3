/*
 * Root of one feature's action tree: a module is an intermediate node that is its own module, so
 * each child added below it inherits it through addChild, and it adds an id, a color, a configured
 * check and an optional settings screen.
 */
package com.nf28.aotc.module.abstract_modele;

import android.content.Intent;

import com.nf28.aotc.user_interface.images.Image;

public abstract class Module extends InterActionNode {

    private String moduleId;
    private String moduleColor;

    public Module(Image imageInfoBubble, Image imagePicto, String title, String description, String moduleId, String moduleColor) {
        super(imageInfoBubble, imagePicto, title, description);
        this.setModuleId(moduleId);
        // This makes the module reference non-null before any touch, so children added later
        // receive this module.
        this.setModule(this);
        this.moduleColor = moduleColor;
    }

    public abstract boolean isConfigured();


    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    /**
     * Méthode appelée lorsque l'on souhaite param ce module
     * A overrider si le module possède une activité de parametre
     */
    public Intent getSettingsActivity(){
        // Subclasses without a settings screen keep this null result.
        return null;
    }

    public String getModuleColor() {
        return moduleColor;
    }

    public void setModuleColor(String moduleColor) {
        this.moduleColor = moduleColor;
    }

    @Override
    public void onTouched() {
        super.onTouched();
    }

    @Override
    public String toString() {
        return "Module{" +
                "moduleId='" + moduleId + '\'' +
                ", moduleColor='" + moduleColor + '\'' +
                '}';
    }
}
