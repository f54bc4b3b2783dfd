/*
 * Holds immutable sets of view override values and a process-wide stack of them. push makes a new
 * set current and saves the previous one, pop restores the most recently saved one, and the static
 * getters always read the current set. Builder gathers values, defaulting the flags to false and
 * the rest to null, and build creates the set to push. Each pop must follow a matching push.
 */
package com.cylavel.common.android;

import android.view.View;

import java.util.Deque;
import java.util.LinkedList;

/**
 * Stack of view overrides; the current one is read through the static getters.
 */
public class ViewOverride
{
	/**
	 * Saved earlier sets, newest last; empty means the base set is current.
	 */
	private static final Deque<ViewOverride> overrideStack = new LinkedList<>();

	/**
	 * The base state has no view, all flags false, and position, minHeight and scale null.
	 */
	private static ViewOverride current = new Builder(null).build();

	private final View view;
	private final Boolean primaryFlag;
	private final Boolean secondaryFlag;
	private final Integer position;
	private final Integer minHeight;
	private final Float scale;
	private final Boolean forcedFlag;

	/**
	 * Flags are passed as primitives and boxed, so they are never null. position, minHeight and
	 * scale may be null.
	 */
	private ViewOverride(View view, boolean primaryFlag, boolean secondaryFlag, Integer position, Integer minHeight, Float scale, boolean forcedFlag)
	{
		this.view = view;
		this.primaryFlag = primaryFlag;
		this.secondaryFlag = secondaryFlag;
		this.position = position;
		this.minHeight = minHeight;
		this.scale = scale;
		this.forcedFlag = forcedFlag;
	}

	public static View getView()
	{
		return current.view;
	}

	public static Boolean getPrimaryFlag()
	{
		return current.primaryFlag;
	}

	public static Boolean getSecondaryFlag()
	{
		return current.secondaryFlag;
	}

	public static Boolean getForcedFlag()
	{
		return current.forcedFlag;
	}

	public static Integer getPosition()
	{
		return current.position;
	}

	public static Integer getMinHeight()
	{
		return current.minHeight;
	}

	public static Float getScale()
	{
		return current.scale;
	}

	public static boolean isOverridden()
	{
		// True whenever at least one push is unmatched, even if the pushed set equals the base.
		return !overrideStack.isEmpty();
	}

	public static void push(ViewOverride vo)
	{
		// The old current goes on the stack, not the new one, so the stack never holds the set
		// being read.
		overrideStack.add(current);
		current = vo;
	}

	public static void pop()
	{
		// removeLast on an empty LinkedList throws NoSuchElementException, so each pop needs an
		// earlier unmatched push.
		current = overrideStack.removeLast();
	}

	public static class Builder
	{
		private final View view;
		private boolean primaryFlag = false;
		private boolean secondaryFlag = false;
		private Integer position;
		private Integer minHeight;
		private Float scale;
		private boolean forcedFlag = false;

		public Builder(View view)
		{
			this.view = view;
		}

		public Builder setPrimaryFlag(boolean primaryFlag)
		{
			this.primaryFlag = primaryFlag;
			return this;
		}

		public Builder setSecondaryFlag(boolean secondaryFlag)
		{
			this.secondaryFlag = secondaryFlag;
			return this;
		}

		public Builder setPosition(Integer position)
		{
			this.position = position;
			return this;
		}

		public Builder setMinHeight(Integer minHeight)
		{
			this.minHeight = minHeight;
			return this;
		}

		public Builder setScale(Float scale)
		{
			this.scale = scale;
			return this;
		}

		/**
		 * There is no way to set the flag back to false; a builder that never calls this builds
		 * with the flag off.
		 */
		public Builder enableForcedFlag()
		{
			this.forcedFlag = true;
			return this;
		}

		public ViewOverride build()
		{
			return new ViewOverride(view, primaryFlag, secondaryFlag, position, minHeight, scale, forcedFlag);
		}
	}
}
