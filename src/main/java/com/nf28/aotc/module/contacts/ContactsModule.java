package com.nf28.aotc.module.contacts;

import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.nf28.aotc.AOTCContextManager;
import com.nf28.aotc.R;
import com.nf28.aotc.module.abstract_modele.Module;
import com.nf28.aotc.user_interface.images.AwesomeImage;
import com.nf28.aotc.utility_class.Constants;

/**
 * Root module for contacts. Its children are one letter node per initial, each listing the
 * contacts whose display name starts with that letter.
 */
public class ContactsModule extends Module {

    public ContactsModule() {
        super(new AwesomeImage(FontAwesomeIcons.fa_users),
                new AwesomeImage(FontAwesomeIcons.fa_users),
                AOTCContextManager.getInstance().getContext().getString(R.string.contact_module_name),
                AOTCContextManager.getInstance().getContext().getString(R.string.contact_module_desc),
                Constants.MODULE_PEOPLE_ID,
                Constants.MODULE_PEOPLE_COLOR);
    }

    public void createChildren() {
        // One node per letter from 'A' to 'Z'
        for(char c = 'A'; c <= 'Z'; c++){
            // The loop stops after 'Z'. The same char serves as the glyph
            // for both images and as the search prefix.
            addChild(new CreateLetterContact(new AwesomeImage(c),
                    new AwesomeImage(c),
                    AOTCContextManager.getInstance().getContext().getString(R.string.contact_module_node_begin, c) ,
                    "", c ));
        }
    }

    @Override
    public boolean isConfigured() {
        // Always true, so this module never asks for configuration.
        return true;
    }
}
