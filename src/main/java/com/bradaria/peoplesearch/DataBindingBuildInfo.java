/*
 * Marks the class the data binding library reads for build information.
 */
package com.bradaria.peoplesearch;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingBuildInfo {
}
