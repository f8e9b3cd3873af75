/*
 * Declares an API service with no members beyond what EventSubscriber supplies.
 */
package com.syritra.qukeduo.api

import com.syritra.qukeduo.network.base.EventSubscriber

class ApiService : EventSubscriber()
