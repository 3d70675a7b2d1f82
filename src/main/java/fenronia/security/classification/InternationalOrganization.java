/*
 * Models an international organization identified by its tetragraph, whose members may be given as
 * country trigraphs, CountryCode objects, other tetragraphs or organization objects. The
 * constructor sorts these into three sets, resolving tetragraphs through a MarkingLoader (the
 * singleton when none is passed), then wraps each set unmodifiable. Equality, hashing and ordering
 * use only the tetragraph. isMember re-resolves member tetragraphs through the loader at call time
 * and recurses. getMemberCountries instead follows the organization objects captured at
 * construction.
 */
package fenronia.security.classification;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import fenronia.data.CountryCode;

public class InternationalOrganization implements Comparable, Serializable {
	public static final String VERSION = "7.0.6";
	public static final long serialVersionUID = 2L;

	/**
	 * Trigraphs of directly listed member countries.
	 */
	protected Set<String> memberCountries;
	/**
	 * Tetragraphs of every member organization, including ones the loader could not resolve.
	 */
	protected Set<String> memberIntlOrgs;
	/**
	 * Resolved member organizations; may hold fewer entries than memberIntlOrgs.
	 */
	protected Set<InternationalOrganization> memberIntlOrgObjects;

	/**
	 * The four letter organization identifier
	 */
	protected String tetragraph;

	public InternationalOrganization(String tetragraph) {
		this(tetragraph, new HashSet(), null);
	}

	public InternationalOrganization(String tetragraph, Collection membership) {
		this(tetragraph, membership, null);
	}

	public InternationalOrganization(String tetragraph, Collection membership, MarkingLoader loader)
			throws IllegalArgumentException {
		if (loader == null) {
			loader = MarkingLoader.getInstance();
		}

		this.tetragraph = tetragraph;

		//trigraphs and country codes become member countries; tetragraphs and organization objects become member organizations
		Iterator it = membership.iterator();
		memberCountries = new HashSet<String>();
		memberIntlOrgs = new HashSet<String>();
		memberIntlOrgObjects = new HashSet<InternationalOrganization>();
		while (it.hasNext()) {

			Object member = it.next();
			if (member instanceof String) {
				String graph = (String) member;

				// String length alone decides the kind: three letters count as a country, four as
				// an organization, and anything else (for example "US") throws. An unresolved
				// tetragraph is still kept in memberIntlOrgs.
				if (graph.length() == 3) {
					memberCountries.add(graph);
				} else if (graph.length() == 4) {
					memberIntlOrgs.add(graph);
					InternationalOrganization memberOrg = loader.getInternationalOrganization(graph);
					if (memberOrg != null) {
						memberIntlOrgObjects.add(memberOrg);
					}
				} else {
					String message = "Invalid InternationalOrganization member (not a trigraph): " + graph;
					throw new IllegalArgumentException(message);
				}

			} else if (member instanceof CountryCode) {
				memberCountries.add(((CountryCode) member).getTrigraph());
			} else if (member instanceof InternationalOrganization) {
				memberIntlOrgs.add(((InternationalOrganization) member).getTetragraph());
				memberIntlOrgObjects.add((InternationalOrganization) member);
			} else {
				String message = "Unsupported type for InternationalOrganization member: "
						+ member.getClass().getName();
				throw new IllegalArgumentException(message);
			}
		}
		// Wrapping happens only after all members are added, so the getters hand out read-only
		// views.
		memberCountries = Collections.unmodifiableSet(memberCountries);
		memberIntlOrgs = Collections.unmodifiableSet(memberIntlOrgs);
		memberIntlOrgObjects = Collections.unmodifiableSet(memberIntlOrgObjects);
	}

	public int compareTo(Object obj) {
		// Casts the argument, so comparing with any other type throws ClassCastException.
		return this.tetragraph.compareTo(((InternationalOrganization) obj).tetragraph);
	}

	public boolean equals(Object obj) {
		if (obj != null && obj instanceof InternationalOrganization) {
			return tetragraph.equals(((InternationalOrganization) obj).tetragraph);
		} else {
			return false;
		}
	}

	public Set<String> getMemberCountries() {
		// Builds a fresh set on each call from the direct countries plus those gathered
		// recursively from resolved member organizations. Countries behind tetragraphs that were
		// unresolved at construction are left out.
		final Set allMemberCountries = new HashSet<String>();
		allMemberCountries.addAll(memberCountries);
		final Iterator it = memberIntlOrgObjects.iterator();

		while (it.hasNext()) {
			allMemberCountries.addAll(extractMembers((InternationalOrganization) it.next()));
		}
		return Collections.unmodifiableSet(allMemberCountries);
	}

	public Set<InternationalOrganization> getMemberIntlOrgObjects() {
		return memberIntlOrgObjects;
	}

	public Set<String> getMemberIntlOrgs() {
		return memberIntlOrgs;
	}

	public String getTetragraph() {
		return tetragraph;
	}

	public int hashCode() {
		return tetragraph.hashCode();
	}

	public boolean isMember(String graph) {
		return isMember(graph, null);
	}

	public boolean isMember(String graph, MarkingLoader loader) {
		if (loader == null) {
			loader = MarkingLoader.getInstance();
		}
		// Checks run in order: direct country, empty-organization shortcut, direct tetragraph
		// match, then recursion into each member organization.
		if (memberCountries.contains(graph)) {
			return true;
		}
		if (memberIntlOrgs.isEmpty()) {
			return false;
		}
		if (memberIntlOrgs.contains(graph)) {
			return true;
		}
		Iterator it = memberIntlOrgs.iterator();

		while (it.hasNext()) {
			String orgName = (String) it.next();
			InternationalOrganization org = loader.getInternationalOrganization(orgName);
			if (org == null) {
				String message = "Cannot determine releasability because the marking loader "
						+ "does not recognize '" + orgName + "' as a valid international organization tetragraph.";
				// An unrecognised tetragraph stops the search with MarkingLoadError instead of
				// returning false, even if a later member organization would have matched.
				throw new MarkingLoadError(message);
			} else {
				if (org.isMember(graph, loader)) {
					return true;
				}
			}
		}
		return false;
	}

	public String toString() {
		return "InternationalOrganization[" + tetragraph + "]";
	}

	/**
	 * Collects the countries of intO and, depth-first, of every organization nested beneath it.
	 */
	private Set<String> extractMembers(InternationalOrganization intO) {
		final Set returnSet = new HashSet<String>();
		returnSet.addAll(intO.memberCountries);
		final Iterator it = intO.getMemberIntlOrgObjects().iterator();
		while (it.hasNext()) {
			returnSet.addAll(extractMembers((InternationalOrganization) it.next()));
		}
		return returnSet;
	}

	public static void main(String[] args) {
		// Prints the version only when the sole argument is "-version", in any letter case, and
		// otherwise prints usage.
		if (args.length == 1 && args[0].equalsIgnoreCase("-version")) {
			System.out.println(InternationalOrganization.class.getName() + " version \"" + VERSION + "\"");
		} else {
			System.out.println("Usage: java " + InternationalOrganization.class.getName() + " -version");
		}
	}
}
