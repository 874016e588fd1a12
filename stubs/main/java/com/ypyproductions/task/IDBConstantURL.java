// Stand-in for the ypyproductions library's URL constants (not served by any registry here).
package com.ypyproductions.task;

public interface IDBConstantURL {
}
