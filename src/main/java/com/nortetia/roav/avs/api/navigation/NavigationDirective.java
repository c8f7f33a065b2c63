package com.nortetia.roav.avs.api.navigation;

import com.nortetia.roav.avs.api.Directive;
import com.nortetia.roav.avs.data.NavigationData;

/**
 * Posted by NavigationHandler only after the destination parsed to a non-null object.
 */
public class NavigationDirective extends Directive {
    public NavigationData navigationData;

    public NavigationDirective(NavigationData navigationData) {
        this.navigationData = navigationData;
    }
}
