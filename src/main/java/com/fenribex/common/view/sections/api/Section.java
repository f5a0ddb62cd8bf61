/*
 * Another name for TopAppSection that adds no methods.
 */
package com.fenribex.common.view.sections.api;

import com.fenribex.common.view.sections.TopAppSection;

public interface Section extends TopAppSection {
}
