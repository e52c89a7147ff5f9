package com.norvotro.vpn.ui.enumeration;

import java.io.Serializable;

/**
 * 实体基础类
 */
public abstract class Entity implements Serializable {
}
