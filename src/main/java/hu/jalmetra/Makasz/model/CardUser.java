package hu.jalmetra.Makasz.model;

import com.google.gson.annotations.SerializedName;

/**
 * The holder of a discount card as the card check returns it; stored with Gson by MyPreferences.
 */
public class CardUser {

	private String status;
	private String message;
	private String name;
	@SerializedName("card_id")
	private String cardId;
	@SerializedName("expiration_date")
	private String expirationDate;
	@SerializedName("last_check")
	private String lastCheck;
	@SerializedName("organization_card_image_front_url")
	private String organizationCardImageFrontUrl;
	@SerializedName("organization_card_image_back_url")
	private String organizationCardImageBackUrl;

	/** "Aktív", "Lejárt" or another status that comes with a message. */
	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public String getName() {
		return name;
	}

	public String getCardId() {
		return cardId;
	}

	/** "YYYY-MM-DD". */
	public String getExpirationDate() {
		return expirationDate;
	}

	public String getLastCheck() {
		return lastCheck;
	}

	public String getOrganizationCardImageFrontUrl() {
		return organizationCardImageFrontUrl;
	}

	public String getOrganizationCardImageBackUrl() {
		return organizationCardImageBackUrl;
	}
}
