/*
 * Guice Scope whose instances live in a stack of blocks. The innermost block caches one instance
 * per Key, so a key resolves to the same object until that block is exited or the stack is
 * cleared. enter, enterBlock, exit, restart and clear manage the stack and must surround any
 * provision, because the scoped provider throws ProvisionException when no block is active. A
 * block taken with current can be pushed again later through enterBlock to restore its cached
 * instances.
 */
package com.cylavel.common.system;

import com.google.inject.Key;
import com.google.inject.ProvisionException;
import com.google.inject.Provider;
import com.google.inject.Scope;
import com.google.inject.Scopes;

import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public abstract class BlockScope implements Scope {
  private final Deque<ScopeBlock> scopeStack = new LinkedList<>();

  public ScopeBlock current() {
    return scopeStack.peekLast();
  }

  public void enter() {
    scopeStack.addLast(new ScopeBlock());
  }

  public void enterBlock(ScopeBlock block) {
    scopeStack.addLast(block);
  }

  public void restart() {
    clear();
    enter();
  }

  public void clear() {
    scopeStack.clear();
  }

  public void exit() {
    scopeStack.pollLast();
  }

  public boolean isActive() {
    return !scopeStack.isEmpty();
  }

  public boolean isCached(Object instance) {
    final ScopeBlock block = current();
    // Checks only the innermost block, comparing with equals through containsValue.
    return block != null && block.values.containsValue(instance);
  }

  @Override public <T> Provider<T> scope(final Key<T> key, final Provider<T> unscoped) {
    return new Provider<T>() {
      @Override public T get() {
        final ScopeBlock block = current();
        if (block == null) {
          throw new ProvisionException("Cannot access " + key + " outside of a scoping block");
        }

        T instance = (T) block.values.get(key);
        // The containsKey check lets a cached null count as already provided, so a null result is
        // not recomputed on every get.
        if (instance == null && !block.values.containsKey(key)) {
          instance = unscoped.get();

          // Don't remember proxies; these exist only to serve circular dependencies.
          if (Scopes.isCircularProxy(instance)) {
            return instance;
          }

          block.values.put(key, instance);
        }

        return instance;
      }
    };
  }

  public static class ScopeBlock {
    private final Map<Key<?>, Object> values = new HashMap<>();
  }
}
