/*
 * Declares an empty, package-private ARouter provider interface with no methods.
 */
package com.syritra.qukeduo.basebusiness.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

interface IHomePage extends IProvider {

}
