/*
 * Drives a server-defined wizard one step at a time. A state loader fetches the current step and
 * its fields are shown in a list. Submit posts the entered values, and then the next step is
 * fetched, until the server reports the wizard finished or returns no step. Both loaders use the
 * service the subclass returns from goBack, and activeLoader records which one the screen is
 * waiting on. onRefreshViews reacts to each finished load and routes errors to the form or a
 * dialog, and results to onStateLoaded or onStepResult, while subclasses decide the ending through
 * updateAccountMenuItem.
 */
package com.cylavel.mfm.configurable_fields;

import android.view.View;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.RecyclerView;

import com.cylavel.common.android.BackgroundTask;
import com.cylavel.common.lang.CollectionHelper;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.DoubleKeyMap;
import com.cylavel.common.lang.TextUtils2;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.UiRegion;
import com.cylavel.mfm.configurable_fields.json.EventStep;
import com.cylavel.mfm.configurable_fields.json.Field;
import com.cylavel.mfm.configurable_fields.json.FieldType;
import com.cylavel.mfm.configurable_fields.json.SubmitStepRequest;
import com.cylavel.mfm.configurable_fields.validation.FieldValidator;
import com.cylavel.mfm.configurable_fields.validation.RequiredFieldValidator;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.mfm.ui.EmptyView;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import roboguice.inject.InjectView;

abstract class BaseConfigurableFieldsActivity extends MfmActivity
{
	public static final String wizardIdKey = LangUtils.uniqueKey();
	public static final String titleKey = LangUtils.uniqueKey();

	/**
	 * Types rendered as list rows; these match the cases ConfigurableFieldsAdapter maps to a view
	 * type. Fields of any other type, apart from hidden ones, are neither shown nor submitted.
	 */
	private static final List<FieldType> displayableFieldTypes = Arrays.asList(
			FieldType.TEXT_FIELD_INFO,
			FieldType.LABEL_FIELD_INFO,
			FieldType.READONLY_PERSONAL_SECURITY_IMAGEFIELD_INFO,
			FieldType.PASSWORD_FIELD_INFO,
			FieldType.PERSONAL_SECURITY_PHRASE_FIELD_INFO);
	private static final DoubleKeyMap<String, String, String> fieldNameAliases = new DoubleKeyMap<>();

	static
	{
		// Value submitted for a hidden field: step id, field name, value
		fieldNameAliases.put(
				"UserName", "LoginMode", "Password");
	}

	private static boolean isDisplayable(Field field)
	{
		return displayableFieldTypes.contains(field.fieldType);
	}

	private static boolean isHidden(Field field)
	{
		return FieldType.HIDDEN_FIELD_INFO.equals(field.fieldType);
	}

	/**
	 * Task the screen is waiting on, or null when idle; onRefreshViews clears it once the task has
	 * no pending work and then dispatches its result.
	 */
	@RecordManaged
	BackgroundTask activeLoader;

	@InjectView(R.id.triggeredEvents_list)
	private RecyclerView fieldList;
	@InjectView(R.id.submitButton)
	private View submitButton;
	@InjectView(R.id.viewSwitcher)
	private ViewSwitcher viewSwitcher;

	@RecordManaged
	private String wizardId;
	@RecordManaged
	private SubmitStepLoader submitLoader;
	@RecordManaged
	private WizardStateLoader stateLoader;
	@RecordManaged
	private List<FieldValidator> fieldItems;
	@RecordManaged
	private List<Field> hiddenFields;
	@RecordManaged
	private EventStep currentStep;
	private ConfigurableFieldsAdapter adapter;
	/**
	 * True until the first load completes; child 0 of the view switcher is the spinner and child 1
	 * is the form.
	 */
	@RecordManaged
	private boolean showingSpinner = true;

	BaseConfigurableFieldsActivity(UiRegion htmlViewRegion)
	{
		super(htmlViewRegion, new ActivityOptions().setDrawerArrow(false));
	}

	@Override
	protected void updateStateOwner()
	{
		setContentView(R.layout.configurable_fields_activity);

		// Only the first creation reads the extras and starts loading; after recreation the
		// record-managed fields restore the loaders, step and field items.
		if (isFirstCreate())
		{
			wizardId = getExtra(wizardIdKey);
			setTitle(TextUtils2.firstNonEmpty(getExtra(titleKey), wizardId));
			submitLoader = new SubmitStepLoader(goBack());
			stateLoader = new WizardStateLoader(goBack());
			activeLoader = stateLoader;
			stateLoader.enqueue2(wizardId);
		}

		viewSwitcher.setDisplayedChild(showingSpinner ? 0 : 1);

		// The adapter is not record-managed, so it is rebuilt here and refilled from the saved
		// field items.
		adapter = new ConfigurableFieldsAdapter(this);
		if (fieldItems != null)
			adapter.addItems(fieldItems);
		ViewListeners.setRecyclerAdapterWithEmptyView(fieldList, (RecyclerView.Adapter<?>) adapter, (EmptyView) null);
		ViewListeners.setOnClickListener(submitButton, () -> submit());
	}

	private void submit()
	{
		// When validation fails nothing is sent; rebinding the rows refreshes the error text on
		// the field items.
		if (!notifyHeightListeners())
		{
			adapter.notifyDataSetChanged();
			return;
		}

		activeLoader = submitLoader;
		submitLoader.enqueue2(new SubmitStepRequest(wizardId, collectValues(currentStep)));
	}

	private void showStep(EventStep step)
	{
		if (step == null)
			return;

		currentStep = step;
		setTitle(TextUtils2.firstNonEmpty(step.name, step.description, step.id));

		// Each displayable field is wrapped in a RequiredFieldValidator, which also holds the
		// value typed for it; hidden fields are kept apart so submit can add their preset values.
		fieldItems = CollectionHelper.transform(CollectionHelper.filter(step.fields, BaseConfigurableFieldsActivity::isDisplayable), RequiredFieldValidator::new);
		hiddenFields = CollectionHelper.filter(step.fields, BaseConfigurableFieldsActivity::isHidden);
		adapter.clearItems();
		adapter.addItems(fieldItems);
	}

	private boolean notifyHeightListeners()
	{
		// No step has been shown yet, so there is nothing to submit.
		if (fieldItems == null)
			return false;
		boolean validInput = true;
		// Every item is checked even after one fails, so each field gets its own validation pass.
		for (FieldValidator fieldItem : fieldItems)
		{
			if (!fieldItem.isValid())
				validInput = false;
		}
		return validInput;
	}

	@Override
	protected void onRefreshViews()
	{
		if (activeLoader == null)
		{
			showProgressDialog(false, null);
			return;
		}

		setProgressResource(!showingSpinner, R.string.titlePleaseWait);

		if (activeLoader.hasPending())
			return;

		if (showingSpinner)
		{
			viewSwitcher.setDisplayedChild(1);
			showingSpinner = false;
		}

		Throwable error = activeLoader.getError();
		if (error != null)
		{
			// Server validation errors go to the form and any other error goes to a dialog. Either
			// way the error is cleared and the screen goes idle, so the user can submit again.
			if (error instanceof ValidationException)
				showErrors(((ValidationException) error).errors);
			else
			{
				DialogBuilder.showError(activeLoader.getError(), null);
			}
			activeLoader.clearError();
			activeLoader = null;
		}
		else
		{
			// activeLoader is cleared before dispatch because onStateLoaded and onStepResult may
			// start another task and assign it.
			BackgroundTask loader = activeLoader;
			activeLoader = null;
			if (loader == stateLoader)
				onStateLoaded(stateLoader.getStep());
			if (loader == submitLoader)
				onStepResult(currentStep, collectValues(currentStep), submitLoader.isWizardFinished());
		}

		setLoadingState(activeLoader);
	}

	void onStepResult(EventStep step, List<SubmitStepRequest.Value> values, boolean wizardFinished)
	{
		// A finished wizard hands over to the subclass; otherwise the state is fetched again to
		// get the next step.
		if (wizardFinished)
		{
			updateAccountMenuItem();
		}
		else
		{
			this.activeLoader = stateLoader;
			stateLoader.enqueue2(wizardId);
		}
	}

	private void onStateLoaded(EventStep step)
	{
		// A null step means the server has no step left, and that is handled the same way as a
		// finished wizard.
		if(step != null)
			showStep(step);
		else
			updateAccountMenuItem();
	}

	private void showErrors(List<ValidationException.FieldError> errors)
	{
		StringBuilder nonFieldErrorsCollector = new StringBuilder();
		// Errors without a field name are gathered for one dialog. A named error goes to the first
		// item whose field has that name, and is dropped if no field does. For example, errors
		// (null, "A") and ("Pin", "B") give a dialog reading A and set the Pin item's error to B.
		for (ValidationException.FieldError error : errors)
		{
			if(error.fieldName == null)
			{
				nonFieldErrorsCollector.append(error.message);
				nonFieldErrorsCollector.append("\n");
				continue;
			}
			for(FieldValidator item : fieldItems)
			{
				if (error.fieldName.equals(item.field.name))
				{
					item.error = error.message;
					break;
				}
			}
		}

		adapter.notifyDataSetChanged();
		if(nonFieldErrorsCollector.length() > 0)
			DialogBuilder.showOkDialog("Error", nonFieldErrorsCollector.toString(), null, false);
	}

	private List<SubmitStepRequest.Value> collectValues(EventStep step)
	{
		List<SubmitStepRequest.Value> values = new ArrayList<>();
		// Only text and password fields send values, in list order. These are followed by one
		// value per hidden field, looked up in fieldNameAliases by step id and field name.
		for(FieldValidator fieldItem : fieldItems)
		{
			if (FieldType.TEXT_FIELD_INFO.equals(fieldItem.field.fieldType)
					|| FieldType.PASSWORD_FIELD_INFO.equals(fieldItem.field.fieldType))
				values.add(new SubmitStepRequest.Value(fieldItem.field.id, fieldItem.value));
		}

		for(Field hiddenField : hiddenFields)
		{
			values.add(buildHiddenValue(step, hiddenField));
		}
		return values;
	}

	private static SubmitStepRequest.Value buildHiddenValue(EventStep step, Field hiddenField)
	{
		return new SubmitStepRequest.Value(hiddenField.id, fieldNameAliases.get(step.id, hiddenField.name));
	}

	protected abstract ConfigurableWizardService goBack();

	abstract void updateAccountMenuItem();
}
