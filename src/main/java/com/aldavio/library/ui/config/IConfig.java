/*
 * Config values that can be serialized and copied through a public clone returning IConfig.
 */
package com.aldavio.library.ui.config;

import java.io.Serializable;

public interface IConfig extends Cloneable, Serializable {

    public IConfig clone();

}
