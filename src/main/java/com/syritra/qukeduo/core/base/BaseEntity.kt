/*
 * Declares an empty marker interface with no members.
 */
package com.syritra.qukeduo.core.base

interface BaseEntity
