/*
 * One-method contract for switching an implementer to the page at a position.
 */
package com.syritra.qukeduo.basebusiness.provider;

public interface PageSwitcher {

  void setCurrentPage(int position);
}
