// Stand-in for the ypyproductions library's fragment constants (not served by any registry here).
package com.ypyproductions.abtractclass.fragment;

public interface IDBFragmentConstants {
}
