/*
 * Empty FileProvider subclass that adds nothing to the androidx behaviour.
 */
package com.valvolin.common.system

import androidx.core.content.FileProvider

class XbFileProvider  : FileProvider(){

}
