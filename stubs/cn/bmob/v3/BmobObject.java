package cn.bmob.v3;

import java.io.Serializable;

/**
 * Stand-in for the cloud-data service's base class of stored objects, which no registry here
 * serves: it stores nothing.
 */
public class BmobObject implements Serializable {
}
