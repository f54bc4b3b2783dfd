/*
 * Renders a wizard step's field validators as list rows. Each row uses one of four holder kinds,
 * picked by the field's type: editable text, password, read-only label or phrase, and a
 * base64-encoded image. Holders are recycled across fields, so every bind resets the label,
 * enabled state, length limit, value and error from the bound item. The text and password holders
 * each attach one watcher when created and point it at the bound item on every bind. Typing
 * therefore writes straight into that item's value, which the activity reads when submitting.
 */
package com.cylavel.mfm.configurable_fields;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cylavel.common.android.SimpleTextWatcher;
import com.cylavel.mfm.configurable_fields.validation.FieldValidator;
import com.cylavel.mfm.ui.ClickableViewHolder;
import com.cylavel.mfm.ui.FloatingLabelTextInput;
import com.cylavel.mfm.ui.HeaderFooterAdapter;
import com.cylavel.mfm.ui.SelectableClearableTextInput;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;

public class ConfigurableFieldsAdapter extends HeaderFooterAdapter<FieldValidator>
{
	/**
	 * Common base so onBindViewHolder can bind any field row through one call.
	 */
	static abstract class FieldViewHolder extends ClickableViewHolder
	{
		FieldViewHolder(View itemView)
		{
			super(itemView);
		}

		abstract void bind(FieldValidator fieldItem);
	}

	static class ImageFieldHolder extends FieldViewHolder
	{
		final ImageView imageView = itemView.findViewById(R.id.configurableFields_image);
		final TextView descriptionView = itemView.findViewById(R.id.configurableFields_desc);

		ImageFieldHolder(ViewGroup parent)
		{
			super(ViewListeners.inflateAndPrepare(R.layout.list_item_configurable_fields_image_field, parent, false));
		}

		@Override
		void bind(FieldValidator fieldItem)
		{
			descriptionView.setText(fieldItem.field.label);

			// Base64 flag 0 is the default decoding. If the bytes are not a valid image,
			// decodeByteArray returns null and the image view is cleared.
			byte [] imageData = Base64.decode(fieldItem.field.data, 0);

			Bitmap image = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
			imageView.setImageBitmap(image);
			imageView.setContentDescription(fieldItem.field.description);
		}
	}

	static class LabelFieldHolder extends FieldViewHolder
	{
		final TextView descriptionView = itemView.findViewById(R.id.configurableFields_desc);

		LabelFieldHolder(ViewGroup parent)
		{
			super(ViewListeners.inflateAndPrepare(R.layout.list_item_configurable_fields_label_field, parent, false));
		}

		@Override
		void bind(FieldValidator fieldItem)
		{
			// Label text is parsed as HTML. A security phrase shows its label and value on two
			// lines, so label Phrase and value Blue sky display as Phrase, then Blue sky.
			switch (fieldItem.field.fieldType)
			{
				case LABEL_FIELD_INFO:
				{
					descriptionView.setText(Html.fromHtml(fieldItem.field.label));
					break;
				}
				case PERSONAL_SECURITY_PHRASE_FIELD_INFO:
				{
					descriptionView.setText(fieldItem.field.label + "\n" + fieldItem.field.value);
					break;
				}
			}
		}
	}

	static class PasswordFieldHolder extends FieldViewHolder
	{
		/**
		 * One watcher per holder, attached once in the constructor; bind only changes which item
		 * it writes into.
		 */
		static class PasswordTextWatcher extends SimpleTextWatcher
		{
			FieldValidator item;

			@Override
			public void afterTextChanged(Editable s)
			{
				item.value = s.toString();
			}
		}

		final TextView descriptionView = itemView.findViewById(R.id.configurableFields_desc);
		final SelectableClearableTextInput passwordInput = itemView.findViewById(R.id.configurableFields_passwordField);
		final PasswordTextWatcher textWatcher = new PasswordTextWatcher();

		PasswordFieldHolder(ViewGroup parent)
		{
			super(ViewListeners.inflateAndPrepare(R.layout.list_item_configurable_fields_passwd_field, parent, false));

			ViewListeners.addTextWatcher(passwordInput.getEditText(), textWatcher);
		}

		@Override
		void bind(FieldValidator fieldItem)
		{
			// Retargeted first, so any text change raised during this bind lands on this item
			// rather than on the previously bound one.
			textWatcher.item = fieldItem;

			descriptionView.setText(fieldItem.field.label);

			passwordInput.setEnabled(fieldItem.field.isEnabled);

			// A missing or non-positive maxLength adds no limit. setFilters replaces every
			// existing filter on the edit text, and setText below runs through them.
			if (fieldItem.field.maxLength != null && fieldItem.field.maxLength>0)
			{
				if(passwordInput.getEditText() != null)
				{
					InputFilter[] filterArray = new InputFilter[1];
					filterArray[0] = new InputFilter.LengthFilter(fieldItem.field.maxLength);
					passwordInput.getEditText().setFilters(filterArray);
				}
			}
			else if (passwordInput.getEditText() != null)
			{
				passwordInput.getEditText().setFilters(new InputFilter[0]);
			}
			passwordInput.setText(fieldItem.value);
			passwordInput.setError(fieldItem.error);
		}
	}


	static class TextFieldHolder extends FieldViewHolder
	{
		static class TextFieldWatcher extends SimpleTextWatcher
		{
			FieldValidator item;

			@Override
			public void afterTextChanged(Editable s)
			{
				item.value = s.toString();
			}
		}

		final TextView descriptionView = itemView.findViewById(R.id.configurableFields_desc);
		final FloatingLabelTextInput valueInput = itemView.findViewById(R.id.configurableFields_value);
		final TextFieldWatcher textWatcher = new TextFieldWatcher();

		TextFieldHolder(ViewGroup parent)
		{
			super(ViewListeners.inflateAndPrepare(R.layout.list_item_configurable_fields_text_field, parent, false));

			ViewListeners.addTextWatcher(valueInput.getEditText(), textWatcher);
		}

		@Override
		void bind(FieldValidator fieldItem)
		{
			textWatcher.item = fieldItem;

			descriptionView.setText(fieldItem.field.label);

			valueInput.setEnabled(fieldItem.field.isEnabled);
			valueInput.setHint(hintFor(fieldItem));

			// Filters are set or emptied on every bind because the holder may last have shown a
			// field with a different limit. For example, maxLength 6 installs a six-character
			// LengthFilter, while null or 0 removes any limit.
			if (fieldItem.field.maxLength != null && fieldItem.field.maxLength>0)
			{
				if(valueInput.getEditText() != null)
				{
					InputFilter[] filterArray = new InputFilter[1];
					filterArray[0] = new InputFilter.LengthFilter(fieldItem.field.maxLength);
					valueInput.getEditText().setFilters(filterArray);
				}
			}
			else if (valueInput.getEditText() != null)
			{
				valueInput.getEditText().setFilters(new InputFilter[0]);
			}
			valueInput.setText(fieldItem.value);
			valueInput.setError(fieldItem.error);
		}

		/**
		 * Gives the hint Answer only to a field named ChallengeQuestions; every other field gets a
		 * null hint.
		 */
		String hintFor(FieldValidator fieldItem)
		{
			return "ChallengeQuestions".equals(fieldItem.field.name) ? "Answer" : null;
		}
	}
	/**
	 * View type ids returned by getItemViewType and turned back into holders by
	 * onCreateItemViewHolder; the two switches must stay in step.
	 */
	private static final int VIEW_TYPE_TEXT = 3;
	private static final int VIEW_TYPE_LABEL = 4;
	private static final int VIEW_TYPE_IMAGE = 5;
	private static final int VIEW_TYPE_PASSWORD = 6;

	ConfigurableFieldsAdapter(Context context)
	{
		super(context);
	}

	@Override
	public int getItemViewType(int position)
	{
		FieldValidator item = getItem(position);
		// Label and security-phrase fields share one holder. A type without a case gets the base
		// adapter's view type.
		switch (item.field.fieldType)
		{
			case TEXT_FIELD_INFO:
				return VIEW_TYPE_TEXT;
			case LABEL_FIELD_INFO:
			case PERSONAL_SECURITY_PHRASE_FIELD_INFO:
				return VIEW_TYPE_LABEL;
			case READONLY_PERSONAL_SECURITY_IMAGEFIELD_INFO:
				return VIEW_TYPE_IMAGE;
			case PASSWORD_FIELD_INFO:
				return VIEW_TYPE_PASSWORD;
			default:
				return super.getItemViewType(position);
		}
	}


	@Override
	public ClickableViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType)
	{
		switch (viewType)
		{
			case VIEW_TYPE_TEXT:
				return new TextFieldHolder(parent);
			case VIEW_TYPE_IMAGE:
				return new ImageFieldHolder(parent);
			case VIEW_TYPE_LABEL:
				return new LabelFieldHolder(parent);
			case VIEW_TYPE_PASSWORD:
				return new PasswordFieldHolder(parent);
			default:
				// Reached for any view type not listed above.
				throw new RuntimeException("Invalid field type");
		}
	}

	@Override
	public void onBindViewHolder(@NonNull ClickableViewHolder holder, int position)
	{
		FieldValidator item = items.get(position);
		// Rows whose holder is not a FieldViewHolder are left unbound here.
		if (holder instanceof FieldViewHolder)
			((FieldViewHolder) holder).bind(item);
	}
}
